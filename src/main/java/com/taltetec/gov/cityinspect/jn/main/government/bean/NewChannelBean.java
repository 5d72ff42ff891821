/*
 * Serializable holder for one channel, pairing an id with a display name; both are plain Strings,
 * set and read through getters and setters with no checks.
 */
package com.taltetec.gov.cityinspect.jn.main.government.bean;

import java.io.Serializable;

/**
 * 政务公开栏目
 */
public class NewChannelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channelId;
    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
