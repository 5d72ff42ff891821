/*
 * Serializable holder for the total count of publicly reported cases, kept as a String, together
 * with a list of case entries.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公众上报案卷（总数及列表）
 */
public class PublicCaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String totalCount;
    /**
     * Each entry has the same fields as ComplaintHistoryBean, through PublicCaseListBean.
     */
    private List<PublicCaseListBean> caseList;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<PublicCaseListBean> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<PublicCaseListBean> caseList) {
        this.caseList = caseList;
    }
}
