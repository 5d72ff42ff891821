/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.media;

/**
 * One platform's share content: text, title, link and image. Nothing is sent anywhere here, so
 * nothing is kept.
 */
public abstract class BaseShareContent implements UMediaObject {

    private static final long serialVersionUID = 1L;

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage image) {
    }
}
