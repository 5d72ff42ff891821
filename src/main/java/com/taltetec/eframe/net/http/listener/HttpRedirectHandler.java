package com.taltetec.eframe.net.http.listener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 重定向时的接口
 *
 */
public interface HttpRedirectHandler {
    /**
     * 获取重定向的请求
     * @param response
     * @return
     */
    public HttpRequestBase getDirectRequest(HttpResponse response);
}
