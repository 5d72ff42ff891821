package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题上报详情
 */
public class ComplaintDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String caseCode;
    private String caseDesc;
    private String addressDesc;
    private String reportedTime;
    private String caseStatus;
    private String evaScore;
    private String geoX;
    private String geoY;
    private List<String> beforeImages;
    private List<String> afterImages;

    public String getCaseCode() {
        return caseCode;
    }

    public void setCaseCode(String caseCode) {
        this.caseCode = caseCode;
    }

    public String getCaseDesc() {
        return caseDesc;
    }

    public void setCaseDesc(String caseDesc) {
        this.caseDesc = caseDesc;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public String getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(String reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getEvaScore() {
        return evaScore;
    }

    public void setEvaScore(String evaScore) {
        this.evaScore = evaScore;
    }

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
