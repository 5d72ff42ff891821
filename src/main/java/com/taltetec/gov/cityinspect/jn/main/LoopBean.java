/*
 * Serializable holder for one banner or park entry: a display name, a picture that
 * LoopViewPagerAdapter loads through UILUtils.displayIco, and an address.
 */
package com.taltetec.gov.cityinspect.jn.main;

import java.io.Serializable;

/**
 * 首页轮播图 / 园区条目（address 为打开的网页地址）
 */
public class LoopBean implements Serializable {

    /**
     * Fixed serialization version, kept stable so serialized entries still read back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String picture;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
