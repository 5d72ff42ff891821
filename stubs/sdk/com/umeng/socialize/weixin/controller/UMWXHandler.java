/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share and sign-in handler for WeChat; set to the circle, it serves WeChat moments instead.
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    /**
     * Ignored in this stub; the Umeng handler switches to moments.
     */
    public void setToCircle(boolean toCircle) {
    }
}
