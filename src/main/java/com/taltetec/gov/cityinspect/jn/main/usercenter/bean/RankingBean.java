/*
 * Serializable holder for one row of a points ranking: user name, phone number, portrait and total
 * score, all Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.usercenter.bean;

import java.io.Serializable;

/**
 * 积分排行条目
 */
public class RankingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String telphone;
    private String portrait;
    /**
     * The score is a String. Comparing two scores as text puts "9" after "10", so they must be
     * parsed to numbers before sorting.
     */
    private String countSocre;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getCountSocre() {
        return countSocre;
    }

    public void setCountSocre(String countSocre) {
        this.countSocre = countSocre;
    }
}
