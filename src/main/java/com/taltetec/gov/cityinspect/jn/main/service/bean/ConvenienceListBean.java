/*
 * Serializable holder for one service point: its name, address, description and map position, all
 * Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.service.bean;

import java.io.Serializable;

/**
 * 便民网点（经纬度为字符串）
 */
public class ConvenienceListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String convenienceName;
    private String address;
    private String convenienceDesc;
    /**
     * Latitude and longitude stay text. A caller placing the point must first turn each into a
     * number, for example "36.65" through Double.parseDouble. A null or non-numeric value makes
     * that call throw.
     */
    private String latitude;
    private String longitude;

    public String getConvenienceName() {
        return convenienceName;
    }

    public void setConvenienceName(String convenienceName) {
        this.convenienceName = convenienceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConvenienceDesc() {
        return convenienceDesc;
    }

    public void setConvenienceDesc(String convenienceDesc) {
        this.convenienceDesc = convenienceDesc;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
