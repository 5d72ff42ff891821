package com.taltetec.eframe.exception;

/**
 * 网络请求异常: a transport failure, an HTTP status of 300 or above, or a failed parse. It reaches
 * callers as the first argument of RequestListener.onFailure.
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Wraps the IOException or RuntimeException thrown while sending the request or parsing the
     * response.
     */
    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
