/*
 * Serializable pair of a type id and its display name for one category of queryable information.
 * Both are Strings, stored without checks.
 */
package com.taltetec.gov.cityinspect.jn.main.message.bean;

import java.io.Serializable;

/**
 * 信息查询栏目
 */
public class MessageChannelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
