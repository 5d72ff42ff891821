/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out one controller per descriptor. The controllers answer at once, on the calling thread:
 * onStart, then the outcome with status STATUS_PLATFORM_UNAVAILABLE (an authorization ends in
 * onError), since no platform can be reached here.
 */
public class UMServiceFactory {

    /**
     * Status every share and request is answered with: the platform is not available here. Any
     * status other than 200 is a failure to the callers.
     */
    public static final int STATUS_PLATFORM_UNAVAILABLE = 40000;

    private static final String TAG = "UMServiceFactory";

    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor);
            sServices.put(descriptor, service);
        }
        return service;
    }

    private static class SocialService implements UMSocialService {

        private final String mDescriptor;
        private String mShareContent;
        private final Map<Class<?>, UMediaObject> mShareMedia = new LinkedHashMap<Class<?>, UMediaObject>();
        private final Map<SHARE_MEDIA, String> mAppWebSites = new HashMap<SHARE_MEDIA, String>();

        SocialService(String descriptor) {
            mDescriptor = descriptor;
        }

        private SocializeEntity entity() {
            return new SocializeEntity(mDescriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public void setShareContent(String text) {
            mShareContent = text;
        }

        /**
         * Keeps one media object per kind: a later object of the same class replaces the earlier.
         */
        @Override
        public boolean setShareMedia(UMediaObject media) {
            if (media == null) {
                return false;
            }
            mShareMedia.put(media.getClass(), media);
            return true;
        }

        @Override
        public void setAppWebSite(SHARE_MEDIA platform, String url) {
            mAppWebSites.put(platform, url);
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA platform,
                              SocializeListeners.SnsPostListener listener) {
            Log.w(TAG, "share to " + platform + " not available");
            if (listener != null) {
                listener.onStart();
                listener.onComplete(platform, STATUS_PLATFORM_UNAVAILABLE, entity());
            }
        }

        /**
         * There is no board to pick a platform from, so the answer names none.
         */
        @Override
        public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
            Log.w(TAG, "share board not available");
            if (listener != null) {
                listener.onStart();
                listener.onComplete(null, STATUS_PLATFORM_UNAVAILABLE, entity());
            }
        }

        @Override
        public void openShare(Activity activity, boolean closeAfterShare) {
            Log.w(TAG, "share board not available");
        }

        @Override
        public void doOauthVerify(Context context, SHARE_MEDIA platform,
                                  SocializeListeners.UMAuthListener listener) {
            Log.w(TAG, "authorization on " + platform + " not available");
            if (listener != null) {
                listener.onStart(platform);
                listener.onError(new SocializeException("platform " + platform + " not available"), platform);
            }
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                    SocializeListeners.UMDataListener listener) {
            Log.w(TAG, "user info of " + platform + " not available");
            if (listener != null) {
                listener.onStart();
                listener.onComplete(STATUS_PLATFORM_UNAVAILABLE, null);
            }
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform,
                                SocializeListeners.SocializeClientListener listener) {
            Log.w(TAG, "authorization of " + platform + " not available");
            if (listener != null) {
                listener.onStart();
                listener.onComplete(STATUS_PLATFORM_UNAVAILABLE, entity());
            }
        }
    }
}
