/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform's sign-in handler, known to the configuration by its request code (each kind has its
 * own). The app keys the handlers are built with are not used: nothing signs in here.
 */
public abstract class UMSsoHandler {

    private int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    protected void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Registers this handler with the process-wide configuration.
     */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * The result of a sign-in screen. None is ever started here, so there is nothing to finish.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
