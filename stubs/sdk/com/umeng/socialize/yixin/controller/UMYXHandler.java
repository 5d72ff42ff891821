/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.yixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share handler for Yixin; set to the circle, it serves the Yixin circle instead.
 */
public class UMYXHandler extends UMSsoHandler {

    public UMYXHandler(Activity activity, String appId) {
    }

    public void enableLoadingDialog(boolean enable) {
    }

    /**
     * Ignored in this stub; the Umeng handler switches to the circle.
     */
    public void setToCircle(boolean toCircle) {
    }
}
