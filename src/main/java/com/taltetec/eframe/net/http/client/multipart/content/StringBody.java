/*
 * Holds a text part of a multipart body as UTF-8 bytes and writes them in one piece when the body
 * is sent. It then adds the byte count to the shared upload progress and reports it once.
 */
package com.taltetec.eframe.net.http.client.multipart.content;

import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A "text/plain" part of a multipart body in UTF-8; the text is encoded once, when the body is made.
 */
public class StringBody implements ContentBody {

    private static final String CHARSET = "UTF-8";

    private final byte[] content;

    private MultipartEntity.CallBackInfo callBackInfo;

    /**
     * @param text the text, not null
     */
    public StringBody(final String text) throws UnsupportedEncodingException {
        // Because the text is encoded up front, getContentLength equals the bytes later written,
        // which keeps MultipartEntity's total length exact.
        this.content = text.getBytes(CHARSET);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        out.write(this.content);
        // callBackInfo must be set before writeTo; MultipartEntity sets it just before writing
        // each part.
        callBackInfo.pos += this.content.length;
        // A false answer means the request was cancelled, so writing stops by throwing.
        if (!callBackInfo.doCallBack()) {
            throw new InterruptedIOException("cancel");
        }
        out.flush();
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public String getCharset() {
        return CHARSET;
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    @Override
    public long getContentLength() {
        return this.content.length;
    }
}
