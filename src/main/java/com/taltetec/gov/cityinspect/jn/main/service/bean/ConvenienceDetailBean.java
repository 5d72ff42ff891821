/*
 * Serializable class with no fields, so an instance carries no data.
 */
package com.taltetec.gov.cityinspect.jn.main.service.bean;

import java.io.Serializable;

/**
 * 便民网点详情（详情接口目前无页面调用）
 */
public class ConvenienceDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
