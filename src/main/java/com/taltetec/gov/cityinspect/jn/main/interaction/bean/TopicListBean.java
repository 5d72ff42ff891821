/*
 * Serializable holder for one survey topic: an id, a title and an image path, all Strings.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.bean;

import java.io.Serializable;

/**
 * 问卷调查主题
 */
public class TopicListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topicId;
    /**
     * The only field that TopicListAdapter shows in a row.
     */
    private String title;
    /**
     * Stored as given, with nothing here loading or checking it.
     */
    private String imagePath;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
