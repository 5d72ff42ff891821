/*
 * Serializable record of one step in a case's handling flow: the step name, when it started, who
 * it was assigned to, the transition taken and a comment. All of them are strings with plain
 * accessors and no checks.
 */
package com.taltetec.gov.cityinspect.jn.main.complaint.bean;

import java.io.Serializable;

/**
 * 案卷处理流程节点
 */
public class ComplaintProcessBean implements Serializable {

    /**
     * Fixed serialization version, so serialized steps keep reading back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Kept as the raw string; no date parsing or ordering is done here.
     */
    private String startTime;
    private String assignee;
    private String transitionName;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getTransitionName() {
        return transitionName;
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
