/*
 * A value object for one share target: display label, drawable resource id, the SHARE_MEDIA
 * platform it stands for, a TYPE_* category, and optional app credentials set after construction.
 * ShareDialog builds its buttons from the label and drawable and hands getShareMedia to its
 * listener.
 */
package com.taltetec.gov.cityinspect.jn.common;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareItem {

    /**
     * Category codes stored in itemType. Two items can share a code, as both WeChat entries in
     * ShareManager use TYPE_WX; getShareMedia is what tells them apart.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WX = 2;
    public static final int TYPE_RR = 3;
    public static final int TYPE_YX = 4;

    private String itemName;
    private int itemDrawable;

    private String appkey;
    private String appId;
    private String appSecret;
    /**
     * Read only through getShareMedia, which ShareDialog passes to the click listener.
     */
    private SHARE_MEDIA ShareMedia;

    private int itemType;

    public ShareItem(String name, int draw, SHARE_MEDIA sMedia, int type) {
        this.itemName = name;
        this.itemDrawable = draw;
        this.ShareMedia = sMedia;
        this.itemType = type;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemDrawable() {
        return itemDrawable;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public SHARE_MEDIA getShareMedia() {
        return ShareMedia;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * ShareMedia is left out of this string. appSecret shows as null when unset and as *** for any
     * other value.
     */
    @Override
    public String toString() {
        // the secret is masked, this string ends up in logs
        return "ShareItem{" +
                "itemName='" + itemName + '\'' +
                ", itemDrawable=" + itemDrawable +
                ", appkey='" + appkey + '\'' +
                ", appId='" + appId + '\'' +
                ", appSecret='" + (appSecret == null ? null : "***") + '\'' +
                ", itemType='" + itemType + '\'' +
                '}';
    }

}
