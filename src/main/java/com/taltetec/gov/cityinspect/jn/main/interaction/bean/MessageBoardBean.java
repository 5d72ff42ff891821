/*
 * Serializable holder for one message-board post: its author, name and logo, creation date, text,
 * up and down vote counts, and its replies. All scalar fields are Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 留言板条目
 */
public class MessageBoardBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageId;
    private String userName;
    private String userLogo;
    private String createdDate;
    private String content;
    /**
     * The vote counts stay Strings: they go straight to setText and are counted with
     * Integer.parseInt when a vote is cast.
     */
    private String upCount;
    /**
     * Held in the same String form as upCount.
     */
    private String downCount;
    /**
     * The getter returns this same list object, so a caller that changes it changes this bean. The
     * field stays null if it is never set.
     */
    private List<ReplyBodyBean> replyBody;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getDownCount() {
        return downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public List<ReplyBodyBean> getReplyBody() {
        return replyBody;
    }

    public void setReplyBody(List<ReplyBodyBean> replyBody) {
        this.replyBody = replyBody;
    }
}
