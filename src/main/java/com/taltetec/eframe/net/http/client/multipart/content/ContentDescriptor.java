package com.taltetec.eframe.net.http.client.multipart.content;

/**
 * Describes the content of one multipart body part: what its part headers say about it and how
 * long it is.
 */
public interface ContentDescriptor {

    /**
     * Returns the body descriptors MIME type, e.g. "text/plain".
     */
    String getMimeType();

    /**
     * The body descriptors character set, or null for binary content.
     */
    String getCharset();

    /**
     * Returns the body descriptors transfer encoding, e.g. "8bit" or "binary".
     */
    String getTransferEncoding();

    /**
     * Returns the body descriptors content-length in bytes.
     */
    long getContentLength();
}
