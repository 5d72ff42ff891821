package com.taltetec.gov.cityinspect.jn.main.usercenter.bean;

import java.io.Serializable;

/**
 * 收藏条目，对应本地数据库表 collection（见 DBConstants）
 */
public class CollectionBean implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading back instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Column _id; set by CollectionBLL after an insert or when read back.
     */
    private int dbId;
    /**
     * The signed-in user's phone number.
     */
    private String userId;
    private String itemUrl;
    /**
     * The name shown in the collection list.
     */
    private String item;
    /**
     * 1 news, 2 park (the collect_type the page was opened with).
     */
    private int type;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * An int field defaults to 0, which is neither of the defined values 1 and 2, so 0 means never
     * set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Used for logging only.
     */
    @Override
    public String toString() {
        // The string includes userId, the phone number, so whatever logs it records personal data.
        return "CollectionBean{" +
                "dbId=" + dbId +
                ", userId='" + userId + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", item='" + item + '\'' +
                ", type=" + type +
                '}';
    }
}
