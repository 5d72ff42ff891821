package com.taltetec.eframe.net.http.client.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Common base for decompressing {@link HttpEntity} wrappers: the content of the wrapped entity is
 * read through the stream decorate returns. The decompressed length is not known, so
 * getContentLength returns -1.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    private static final int BUFFER_SIZE = 1024 * 2;

    /**
     * The decompressing stream of a streaming entity, kept so getContent returns the same stream
     * on every call.
     */
    private InputStream content;

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * Wraps the compressed stream in a decompressing one.
     */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        if (super.isStreaming()) {
            if (content == null) {
                content = decorate(super.getContent());
            }
            return content;
        }
        return decorate(super.getContent());
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        final InputStream instream = getContent();
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int l;
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } finally {
            instream.close();
        }
    }
}
