/*
 * Serializable holder for one video entry: a title, a thumbnail and the video address, all
 * Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.management.bean;

import java.io.Serializable;

/**
 * 零距离视频条目
 */
public class ZeroDistanceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String thumbnail;
    /**
     * Stored as given, with no check that it parses as a Uri.
     */
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
