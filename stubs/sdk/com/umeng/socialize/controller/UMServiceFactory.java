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
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

/**
 * Hands out a controller. It answers at once, on the calling thread: onStart, then the outcome
 * with status STATUS_PLATFORM_UNAVAILABLE (an authorization ends in onError), since no platform
 * can be reached here. The content it is given goes nowhere, so it is not kept.
 */
public class UMServiceFactory {

    /**
     * Status every share and request is answered with: the platform is not available here. Any
     * status other than 200 is a failure to the callers.
     */
    private static final int STATUS_PLATFORM_UNAVAILABLE = 40000;

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new SocialService();
    }

    private static class SocialService implements UMSocialService {

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public void setShareContent(String text) {
        }

        @Override
        public void setShareMedia(UMediaObject media) {
        }

        @Override
        public void setAppWebSite(SHARE_MEDIA platform, String url) {
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform,
                              SocializeListeners.SnsPostListener listener) {
            listener.onStart();
            listener.onComplete(platform, STATUS_PLATFORM_UNAVAILABLE, null);
        }

        /**
         * There is no board to pick a platform from, so the answer names none.
         */
        @Override
        public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
            listener.onStart();
            listener.onComplete(null, STATUS_PLATFORM_UNAVAILABLE, null);
        }

        @Override
        public void openShare(Activity activity, boolean closeAfterShare) {
        }

        @Override
        public void doOauthVerify(Context context, SHARE_MEDIA platform,
                                  SocializeListeners.UMAuthListener listener) {
            listener.onStart(platform);
            listener.onError(new SocializeException("platform " + platform + " not available"), platform);
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                    SocializeListeners.UMDataListener listener) {
            listener.onStart();
            listener.onComplete(STATUS_PLATFORM_UNAVAILABLE, null);
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform,
                                SocializeListeners.SocializeClientListener listener) {
            listener.onStart();
            listener.onComplete(STATUS_PLATFORM_UNAVAILABLE, null);
        }
    }
}
