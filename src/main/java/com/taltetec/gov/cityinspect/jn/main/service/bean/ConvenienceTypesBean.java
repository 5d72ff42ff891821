/*
 * Serializable holder for one service-point type: its id, its name and two icon image addresses.
 */
package com.taltetec.gov.cityinspect.jn.main.service.bean;

import java.io.Serializable;

/**
 * 便民网点类型（图标为图片地址）
 */
public class ConvenienceTypesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;
    private String typeName;
    /**
     * There are two icons, one for the normal state and one for the focused state, so a caller can
     * swap them as selection changes. Both are addresses, not loaded images.
     */
    private String typeIconNormal;
    private String typeIconFocus;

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

    public String getTypeIconNormal() {
        return typeIconNormal;
    }

    public void setTypeIconNormal(String typeIconNormal) {
        this.typeIconNormal = typeIconNormal;
    }

    public String getTypeIconFocus() {
        return typeIconFocus;
    }

    public void setTypeIconFocus(String typeIconFocus) {
        this.typeIconFocus = typeIconFocus;
    }
}
