/*
 * Lets an upload body accept a handler that receives progress callbacks during transfer.
 */
package com.taltetec.eframe.net.http.client.entity;

import com.taltetec.eframe.net.http.listener.RequestListenerHandler;

public interface UploadEntity {

    /**
     * 设置回调接口
     *
     * @param callBackHandler
     */
    public void setCallBackHandler(RequestListenerHandler callBackHandler);
}
