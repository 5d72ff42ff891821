/*
 * Empty serializable type with only a fixed version id; it holds no data of its own.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.io.Serializable;

/**
 * 问题上报提交结果（页面只判断是否返回了数据）
 */
public class CommitBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
