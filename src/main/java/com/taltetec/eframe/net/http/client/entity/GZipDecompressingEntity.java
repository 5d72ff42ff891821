package com.taltetec.eframe.net.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * HttpEntity wrapper that places a {@link java.util.zip.GZIPInputStream} in the
 * response entity's content stream
 *
 */
public class GZipDecompressingEntity extends DecompressingEntity {
    /**
     * Creates a new {@link GZipDecompressingEntity} which will unzip the
     * wrapped {@link HttpEntity}.
     *
     * @param wrapped
     *            Non-null {@link HttpEntity} to be unzipped.
     */
    public GZipDecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * GZIPInputStream reads the gzip header as soon as it is constructed, so a body that is not
     * gzip fails here with an IOException instead of on the first read.
     */
    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    /**
     * Overrides the wrapped {@link org.apache.http.HttpEntity}s content-encoding
     * header with <tt> null </tt>, as this header field would be mislead after.
     *
     * @see DecompressingEntity#getContentEncoding()
     */
    @Override
    public Header getContentEncoding() {
        return null;
    }
}
