package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import java.io.Serializable;

/**
 * 公众上报案卷条目
 */
public class PublicCaseListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String caseId;
    private String caseDesc;
    private String reportedTime;
    private String reportUserName;
    private String addressDesc;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseDesc() {
        return caseDesc;
    }

    public void setCaseDesc(String caseDesc) {
        this.caseDesc = caseDesc;
    }

    public String getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(String reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getReportUserName() {
        return reportUserName;
    }

    public void setReportUserName(String reportUserName) {
        this.reportUserName = reportUserName;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }
}
