/*
 * Serializable holder for the text of one reply to a message-board post. MessageBoardBean keeps a
 * list of these.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import java.io.Serializable;

/**
 * 留言回复
 */
public class ReplyBodyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
