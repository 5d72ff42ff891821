/*
 * Extends the history entry with location coordinates kept as strings and two lists of image
 * references for before and after handling, all with plain getters and setters.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.util.List;

/**
 * 问题上报详情：投诉历史条目加上坐标和处理前后的图片
 */
public class ComplaintDetailBean extends ComplaintHistoryBean {

    private static final long serialVersionUID = 1L;

    /**
     * Coordinates stay as strings; nothing here parses or checks them.
     */
    private String geoX;
    private String geoY;
    /**
     * The lists are stored and returned by reference and stay null until set;
     * HandleImageAdapter.changeItem treats a null list as empty.
     */
    private List<String> beforeImages;
    private List<String> afterImages;

    public String getGeoX() {
        return geoX;
    }

    public void setGeoX(String geoX) {
        this.geoX = geoX;
    }

    public String getGeoY() {
        return geoY;
    }

    public void setGeoY(String geoY) {
        this.geoY = geoY;
    }

    public List<String> getBeforeImages() {
        return beforeImages;
    }

    public void setBeforeImages(List<String> beforeImages) {
        this.beforeImages = beforeImages;
    }

    public List<String> getAfterImages() {
        return afterImages;
    }

    public void setAfterImages(List<String> afterImages) {
        this.afterImages = afterImages;
    }
}
