/*
 * Plain serializable holder for the signed-in user: session token, phone number, user name and
 * portrait, each a string with a getter and setter and no checks.
 */
package com.taltetec.gov.cityinspect.jn.login.bean;

import java.io.Serializable;

/**
 * 登录/注册返回的用户信息，也以JSON保存在SharedPreUtils中
 */
public class LoginBean implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String token;
    /**
     * The phone number, which BaseWebViewActivity uses as the collection's userId.
     */
    private String telphone;
    private String username;
    private String portrait;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
