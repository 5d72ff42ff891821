/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share: a network url or local path, or a resource of the app (not kept: nothing is
 * sent anywhere here).
 */
public class UMImage implements UMediaObject {

    private static final long serialVersionUID = 1L;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
