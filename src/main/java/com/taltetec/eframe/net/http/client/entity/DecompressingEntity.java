package com.taltetec.eframe.net.http.client.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Common base for decompressing {@link HttpEntity} wrappers: the content of the wrapped entity is
 * read through the stream decorate returns. The decompressed length is not known, so
 * getContentLength returns -1.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Wraps the compressed stream in a decompressing one.
     */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        // Each call opens a new decompressing stream over the wrapped content.
        return decorate(super.getContent());
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown. During a gzip download HttpHandler therefore reports a
        // total of -1.
        return -1;
    }
}
