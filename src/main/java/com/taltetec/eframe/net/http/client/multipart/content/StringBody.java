package com.taltetec.eframe.net.http.client.multipart.content;

import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * A text part of a multipart body; the text is encoded once, when the body is made.
 */
public class StringBody implements ContentBody {

    private final byte[] content;
    private final String mimeType;
    private final Charset charset;

    private MultipartEntity.CallBackInfo callBackInfo;

    /**
     * @param text     the text, not null
     * @param mimeType e.g. "text/plain"
     * @param charset  the charset the text is encoded in; UTF-8 when null
     * @throws UnsupportedEncodingException if the charset has no encoder here
     */
    public StringBody(final String text, final String mimeType, Charset charset) throws UnsupportedEncodingException {
        if (charset == null) {
            charset = Charset.forName("UTF-8");
        }
        this.content = text.getBytes(charset.name());
        this.mimeType = mimeType;
        this.charset = charset;
    }

    /**
     * A "text/plain" part in UTF-8.
     */
    public StringBody(final String text) throws UnsupportedEncodingException {
        this(text, "text/plain", null);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        out.write(this.content);
        if (callBackInfo != null) {
            callBackInfo.pos += this.content.length;
            if (!callBackInfo.doCallBack()) {
                throw new InterruptedIOException("cancel");
            }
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
        return mimeType;
    }

    @Override
    public String getMediaType() {
        int i = mimeType.indexOf('/');
        return i != -1 ? mimeType.substring(0, i) : mimeType;
    }

    @Override
    public String getSubType() {
        int i = mimeType.indexOf('/');
        return i != -1 ? mimeType.substring(i + 1) : null;
    }

    @Override
    public String getCharset() {
        return charset.name();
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
