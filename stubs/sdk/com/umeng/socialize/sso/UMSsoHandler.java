/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's sign-in handler. The app keys the handlers are built with are not used: nothing
 * signs in here.
 */
public abstract class UMSsoHandler {

    /**
     * No sign-in screen is ever started here, so there is nothing to register with.
     */
    public void addToSocialSDK() {
    }

    /**
     * The result of a sign-in screen. None is ever started here, so there is nothing to finish.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
