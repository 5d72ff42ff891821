/*
 * Serializable holder for one listed news record: an id, a title and a publish time, all Strings
 * set and read without checks.
 */
package com.taltetec.gov.cityinspect.jn.main.government.bean;

import java.io.Serializable;

/**
 * 政务公开新闻条目
 */
public class NewListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String recordId;
    private String title;
    /**
     * Kept as the String it arrives as; nothing here parses or formats the time.
     */
    private String publishTime;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
