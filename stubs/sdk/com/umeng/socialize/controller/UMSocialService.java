/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * A controller: holds the content of the next share and sends shares and sign-in requests.
 */
public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareContent(String text);

    void setShareMedia(UMediaObject media);

    void setAppWebSite(SHARE_MEDIA platform, String url);

    /** Posts the current content straight to one platform. */
    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    /** Opens the share board for the current content. */
    void openShare(Activity activity, SocializeListeners.SnsPostListener listener);

    void openShare(Activity activity, boolean closeAfterShare);

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

    void deleteOauth(Context context, SHARE_MEDIA platform,
                     SocializeListeners.SocializeClientListener listener);
}
