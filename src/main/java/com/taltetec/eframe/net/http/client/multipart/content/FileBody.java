package com.taltetec.eframe.net.http.client.multipart.content;

import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * A file part of a multipart body, sent as "application/octet-stream" under the file's own name.
 * The file is read while the body is written, and each chunk is reported as upload progress.
 */
public class FileBody implements ContentBody {

    private static final int BUFFER_SIZE = 4096;

    private final File file;

    private MultipartEntity.CallBackInfo callBackInfo;

    public FileBody(final File file) {
        this.file = file;
    }

    /**
     * Stops with an InterruptedIOException when the progress handler asks to stop (the request
     * was cancelled).
     */
    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // The file is opened on each write, so a repeated write reads it from the start.
        InputStream in = new FileInputStream(this.file);
        try {
            byte[] tmp = new byte[BUFFER_SIZE];
            int l;
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
                // Adds to the total shared by all parts. setCallBackInfo must be called before
                // writeTo.
                callBackInfo.pos += l;
                if (!callBackInfo.doCallBack()) {
                    // This is an IOException, so it ends the send and reaches HttpHandler as a
                    // failure, which the cancel then keeps from the listener.
                    throw new InterruptedIOException("cancel");
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    @Override
    public String getFilename() {
        return this.file.getName();
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    @Override
    public String getMimeType() {
        return "application/octet-stream";
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public long getContentLength() {
        // Read when the length is measured. It is 0 if the file does not exist.
        return this.file.length();
    }
}
