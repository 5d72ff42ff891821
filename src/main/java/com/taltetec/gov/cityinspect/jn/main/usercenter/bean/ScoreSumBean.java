/*
 * Holds a running total and a monthly points figure as strings; unlike the single record class,
 * both fields stay null until they are set.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.bean;

/**
 * 积分累计实体类
 */
public class ScoreSumBean {

    private String sumScore;
    private String monthScore;

    public String getSumScore() {
        return sumScore;
    }

    public void setSumScore(String sumScore) {
        this.sumScore = sumScore;
    }

    public String getMonthScore() {
        return monthScore;
    }

    public void setMonthScore(String monthScore) {
        this.monthScore = monthScore;
    }
}
