/*
 * Holds one points record as four text fields, each starting as an empty string so a getter
 * returns "" rather than null until its setter is called.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.bean;

/**
 * 积分中心Bean
 */
public class ScoreBean {

    private String createdDate = "";
    private String integralWay = "";
    /**
     * The score is kept as text like the other fields, so a caller has to parse it before doing
     * any arithmetic.
     */
    private String score = "";
    private String integralId = "";

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getIntegralWay() {
        return integralWay;
    }

    public void setIntegralWay(String integralWay) {
        this.integralWay = integralWay;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIntegralId() {
        return integralId;
    }

    public void setIntegralId(String integralId) {
        this.integralId = integralId;
    }
}
