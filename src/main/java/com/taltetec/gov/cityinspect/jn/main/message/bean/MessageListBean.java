/*
 * Serializable holder for one queried project: its name, its code and the address of an attached
 * file, all Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.message.bean;

import java.io.Serializable;

/**
 * 信息查询条目（attachPath 为附件地址）
 */
public class MessageListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectName;
    private String projectCode;
    /**
     * Stored as given; nothing here checks or opens it.
     */
    private String attachPath;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }
}
