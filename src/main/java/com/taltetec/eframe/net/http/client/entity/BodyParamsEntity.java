/*
 * Builds a form-urlencoded HTTP request body from name/value pairs. Pairs are kept in a list and a
 * dirty flag records changes. refreshContent rebuilds the body bytes lazily, the next time the
 * length, content or writeTo is asked for. Because the body is held as a byte array, it can be
 * read or written any number of times.
 */
package com.taltetec.eframe.net.http.client.entity;

import com.taltetec.eframe.net.http.client.util.URLEncodedUtils;
import com.taltetec.eframe.utils.LOG;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class BodyParamsEntity extends AbstractHttpEntity implements Cloneable {
    /**
     * Encoded body bytes from the last rebuild; null until the first rebuild happens.
     */
    protected byte[] content;

    private List<NameValuePair> params;
    /**
     * Starts true, so a body made with the no-argument or charset constructor is still encoded on
     * first use even if no pair is ever added.
     */
    private boolean dirty = true;
    private String charset = "UTF-8";

    private boolean isURLEncoded = true;

    public BodyParamsEntity(final String charset) {
        super();
        if (charset != null) {
            this.charset = charset;
        }
        setContentType("application/x-www-form-urlencoded");
        params = new ArrayList<NameValuePair>();
    }

    public BodyParamsEntity() {
        this((String) null);
    }

    public BodyParamsEntity(final List<NameValuePair> parameters) {
        this(parameters, null);
    }

    public BodyParamsEntity(final List<NameValuePair> parameters, final String charset) {
        super();
        if (charset != null) {
            this.charset = charset;
        }
        setContentType("application/x-www-form-urlencoded");
        // The caller's list is stored as is, not copied, so addParameter and addParams also add to
        // that list.
        this.params = parameters;
        refreshContent();
    }

    /**
     * 可指定参数是否进行URL编码的构造方法
     *
     * @param parameters
     * @param charset
     * @param isURLEncoded
     */
    public BodyParamsEntity(final List<NameValuePair> parameters, final String charset, final boolean isURLEncoded) {
        super();
        if (charset != null) {
            this.charset = charset;
        }
        // Set before refreshContent so that the first encoding already uses the chosen flag.
        setURLEncoded(isURLEncoded);
        setContentType("application/x-www-form-urlencoded");
        this.params = parameters;
        refreshContent();
    }

    public BodyParamsEntity addParameter(final String name, final String value) {
        this.params.add(new BasicNameValuePair(name, value));
        dirty = true;
        return this;
    }

    public BodyParamsEntity addParams(final List<NameValuePair> parameter) {
        this.params.addAll(parameter);

        dirty = true;
        return this;
    }

    private void refreshContent() {
        if (dirty) {
            try {
                this.content = URLEncodedUtils.format(this.params, this.charset, isURLEncoded()).getBytes(this.charset);
            } catch (UnsupportedEncodingException e) {
                LOG.e(e.getMessage(), e);
            }
            // On an unsupported charset the error is logged and the flag is still cleared, so
            // content keeps whatever bytes it held before.
            this.dirty = false;
        }
    }

    public boolean isURLEncoded() {
        return isURLEncoded;
    }

    /**
     * Does not mark the entity dirty, so a new value changes the body only at the next rebuild,
     * after an add call.
     */
    public void setURLEncoded(boolean isURLEncoded) {
        this.isURLEncoded = isURLEncoded;
    }

    @Override
    public boolean isRepeatable() {
        // True because each getContent call wraps the same byte array in a fresh stream.
        return true;
    }

    @Override
    public long getContentLength() {
        // The rebuild comes first so the reported length matches the bytes that writeTo will send.
        refreshContent();
        return this.content.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        refreshContent();
        return new ByteArrayInputStream(this.content);
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        refreshContent();
        outstream.write(this.content);
        outstream.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
