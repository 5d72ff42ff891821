/*
 * Holds one complaint history entry as eight text fields, from case id and code to the report time
 * and reporter name. The fields are public and can also be read and set through getters and
 * setters. The class is Serializable, and toString prints all eight fields.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.io.Serializable;

public class ComplaintHistoryBean implements Serializable {
    /**
     * A fixed version id. Java serialization rejects data written under a different id, so
     * changing it stops previously serialized entries from being read.
     */
    private static final long serialVersionUID = -4692546520195070967L;
    public String caseId;
    public String caseCode;
    public String caseDesc;
    public String addressDesc;
    /**
     * evaScore is kept as text, not as a number, so callers must parse it themselves. Like every
     * other field, it may be null.
     */
    public String evaScore;
    public String caseStatus;
    /**
     * reportedTime is also a plain string, and no date parsing or format check happens here.
     */
    public String reportedTime;
    public String reportUserName;

    public String getEvaScore() {
        return evaScore;
    }

    public void setEvaScore(String evaScore) {
        this.evaScore = evaScore;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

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

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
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

    @Override
    public String toString() {
        // A null field prints as the text null inside its quotes, because string concatenation
        // turns a null reference into "null".
        return "ComplaintHistoryBean{" +
                "caseId='" + caseId + '\'' +
                ", caseCode='" + caseCode + '\'' +
                ", caseDesc='" + caseDesc + '\'' +
                ", addressDesc='" + addressDesc + '\'' +
                ", evaScore='" + evaScore + '\'' +
                ", caseStatus='" + caseStatus + '\'' +
                ", reportedTime='" + reportedTime + '\'' +
                ", reportUserName='" + reportUserName + '\'' +
                '}';
    }
}
