/*
 * Serializable holder for one published administrative penalty: its name, a time, the unit that
 * published it and the address of an attached file.
 */
package com.taltetec.gov.cityinspect.jn.main.message.bean;

import java.io.Serializable;

/**
 * 行政处罚公示条目（attachPath 为附件地址）
 */
public class PunishBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Kept as the String received, with no parsing or format applied.
     */
    private String time;
    private String publishUnit;
    private String attachPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPublishUnit() {
        return publishUnit;
    }

    public void setPublishUnit(String publishUnit) {
        this.publishUnit = publishUnit;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }
}
