package com.taltetec.eframe.net.http;

/**
 * 请求结果: for a request, result is the object the parser made from the body (null without a
 * parser); for a download, it is the saved file.
 */
public class ResponseInfo<T> {

    public final T result;

    public final int statusCode;

    public final String reasonPhrase;

    public ResponseInfo(T result, int statusCode, String reasonPhrase) {
        this.result = result;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }
}
