/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Authorization state.
 */
public class OauthHelper {

    private OauthHelper() {
    }

    /**
     * Always false: no one can be signed in to a platform here.
     */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
