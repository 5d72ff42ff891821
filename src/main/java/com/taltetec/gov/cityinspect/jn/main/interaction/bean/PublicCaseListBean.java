/*
 * Adds no fields of its own and inherits all of ComplaintHistoryBean's fields.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import com.taltetec.gov.cityinspect.jn.main.complaint.bean.ComplaintHistoryBean;

/**
 * 公众上报案卷条目：与投诉历史条目同一结构
 */
public class PublicCaseListBean extends ComplaintHistoryBean {

    private static final long serialVersionUID = 1L;
}
