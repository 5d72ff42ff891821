/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one process-wide configuration every controller returns: the platforms offered, their order,
 * and the SSO handlers, each found again by its request code.
 */
public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();
    private final Map<Integer, UMSsoHandler> mSsoHandlers = new LinkedHashMap<Integer, UMSsoHandler>();
    private boolean mShareLocation = true;
    private boolean mShowToast = true;

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms.clear();
        mPlatforms.addAll(Arrays.asList(platforms));
    }

    public synchronized void removePlatform(SHARE_MEDIA... platforms) {
        mPlatforms.removeAll(Arrays.asList(platforms));
    }

    /**
     * The given platforms come first, in the given order; the others follow as they were.
     */
    public synchronized void setPlatformOrder(SHARE_MEDIA... platforms) {
        List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA platform : platforms) {
            if (mPlatforms.contains(platform) && !ordered.contains(platform)) {
                ordered.add(platform);
            }
        }
        for (SHARE_MEDIA platform : mPlatforms) {
            if (!ordered.contains(platform)) {
                ordered.add(platform);
            }
        }
        mPlatforms.clear();
        mPlatforms.addAll(ordered);
    }

    /**
     * A handler with the same request code as an earlier one replaces it.
     */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    /**
     * The handler registered for this request code, or null.
     */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }

    public void setDefaultShareLocation(boolean shareLocation) {
        mShareLocation = shareLocation;
    }

    public void closeToast() {
        mShowToast = false;
    }
}
