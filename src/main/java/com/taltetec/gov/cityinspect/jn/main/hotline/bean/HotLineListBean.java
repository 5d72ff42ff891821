/*
 * Serializable pair of a hotline's display name and its number, both Strings. The number is stored
 * as text, so leading zeros or dashes stay as given.
 */
package com.taltetec.gov.cityinspect.jn.main.hotline.bean;

import java.io.Serializable;

/**
 * 服务热线
 */
public class HotLineListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hotlineName;
    private String hotline;

    public String getHotlineName() {
        return hotlineName;
    }

    public void setHotlineName(String hotlineName) {
        this.hotlineName = hotlineName;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }
}
