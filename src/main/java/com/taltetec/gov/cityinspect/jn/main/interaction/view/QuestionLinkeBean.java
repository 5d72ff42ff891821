/*
 * Serializable wrapper around a single link String for a survey, set and read without any check.
 */
package com.taltetec.gov.cityinspect.jn.main.interaction.view;

import java.io.Serializable;

/**
 * 问卷调查链接
 */
public class QuestionLinkeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
