/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in and share service that
 * is not served: just the members this project calls. It signs no one in and posts nothing; every
 * request is answered through its listener that the platform is not available here.
 */
package com.umeng.socialize.media;

/**
 * One platform's share content: text, title, link and image.
 */
public abstract class BaseShareContent implements UMediaObject {

    private static final long serialVersionUID = 1L;

    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mShareImage;

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    /**
     * @return whether an image was given
     */
    public boolean setShareImage(UMImage image) {
        mShareImage = image;
        return image != null;
    }
}
