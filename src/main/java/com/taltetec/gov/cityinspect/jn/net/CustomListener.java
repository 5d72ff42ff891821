/*
 * Base for network response listeners tied to a screen: each constructor stores either an activity
 * or a fragment, leaving the other field null.
 */
package com.taltetec.gov.cityinspect.jn.net;

import com.taltetec.gov.cityinspect.jn.base.CustomActivity;
import com.taltetec.gov.cityinspect.jn.base.CustomFragment;

/**
 * 网络请求响应监听器
 */
public abstract class CustomListener {
    // Activity
    private CustomActivity mActivity;
    // Fragment
    private CustomFragment mFragment;

    // Activity调用
    public CustomListener(CustomActivity activity) {
        this.mActivity = activity;
    }

    // 构造函数 Fragment调用
    public CustomListener(CustomFragment fragment) {
        this.mFragment = fragment;
    }

}
