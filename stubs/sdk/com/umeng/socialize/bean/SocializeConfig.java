/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The one process-wide configuration every controller returns. There is no share board to list
 * platforms on and no sign-in screen to hand a result to, so it keeps nothing.
 */
public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /**
     * Always null: no sign-in screen is started here, so no handler waits for its result.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void setDefaultShareLocation(boolean shareLocation) {
    }

    public void closeToast() {
    }
}
