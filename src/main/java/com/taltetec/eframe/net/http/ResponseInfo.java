package com.taltetec.eframe.net.http;

/**
 * 请求结果: for a request, result is the object the parser made from the body (null without a
 * parser); for a download, it is the saved file.
 */
public class ResponseInfo<T> {

    /**
     * Null for a request made without a parser.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
