package com.taltetec.eframe.net.http.listener;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.http.ResponseInfo;

/**
 * 请求回调. Every callback runs on the main thread, and none runs once the request's HttpHandler
 * has been cancelled. Only onSuccess and onFailure must be overridden.
 */
public abstract class RequestListener<T> {

    /**
     * Called before the request is sent.
     */
    public void onStart() {
    }

    /**
     * Progress of an upload (multipart body) or a download; total is -1 when the size is unknown.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * @param responseInfo  the response; its result is the parsed object or the downloaded file
     * @param parseResponse the object made by the request's parser (null for a download)
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo, Object parseResponse);

    /**
     * @param error the failure
     * @param msg   its message (the reason phrase for an HTTP status error)
     */
    public abstract void onFailure(HttpException error, String msg);
}
