package com.taltetec.eframe.net.http.client.multipart;

import com.taltetec.eframe.net.http.client.entity.UploadEntity;
import com.taltetec.eframe.net.http.client.multipart.content.ContentBody;
import com.taltetec.eframe.net.http.listener.RequestListenerHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data body of text and file parts, written in the order the parts were added;
 * every part carries Content-Type and Content-Transfer-Encoding headers, the headers in UTF-8. While the body is written, the bytes sent so far are reported to the handler given
 * through setCallBackHandler.
 */
public class MultipartEntity implements HttpEntity, UploadEntity {

    /**
     * The characters the boundary is drawn from. None of them needs quoting in the Content-Type
     * header.
     */
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final String CR_LF = "\r\n";
    private static final String TWO_DASHES = "--";
    private static final String CHARSET = "UTF-8";

    /**
     * Fixed for the entity's life, so the measured length and the written body use the same
     * boundary.
     */
    private final String boundary = generateBoundary();
    private final Header contentType = new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);

    private final List<String> partNames = new ArrayList<String>();
    private final List<ContentBody> partBodies = new ArrayList<ContentBody>();

    private final CallBackInfo callBackInfo = new CallBackInfo();

    private static String generateBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buffer.toString();
    }

    public void addPart(String name, ContentBody contentBody) {
        // Names and bodies are kept in two parallel lists, tied together by the same index.
        partNames.add(name);
        partBodies.add(contentBody);
    }

    @Override
    public void setCallBackHandler(RequestListenerHandler callBackHandler) {
        callBackInfo.callBackHandler = callBackHandler;
    }

    /**
     * Writes the parts; the bodies themselves only when writeContent is true (false measures the
     * headers and boundaries).
     */
    private void doWriteTo(OutputStream out, boolean writeContent) throws IOException {
        for (int i = 0; i < partNames.size(); i++) {
            ContentBody body = partBodies.get(i);
            StringBuilder header = new StringBuilder();
            header.append(TWO_DASHES).append(boundary).append(CR_LF);
            header.append("Content-Disposition: form-data; name=\"").append(partNames.get(i)).append("\"");
            if (body.getFilename() != null) {
                header.append("; filename=\"").append(body.getFilename()).append("\"");
            }
            header.append(CR_LF);
            header.append("Content-Type: ").append(body.getMimeType());
            if (body.getCharset() != null) {
                header.append("; charset=").append(body.getCharset());
            }
            header.append(CR_LF);
            header.append("Content-Transfer-Encoding: ").append(body.getTransferEncoding()).append(CR_LF);
            header.append(CR_LF);
            out.write(header.toString().getBytes(CHARSET));
            if (writeContent) {
                // Every body gets the shared progress object before it writes, so all parts add to
                // the same pos.
                body.setCallBackInfo(callBackInfo);
                body.writeTo(out);
            }
            // CR LF ends each part's body before the next boundary.
            out.write(CR_LF.getBytes(CHARSET));
        }
        // The closing boundary, "--" + boundary + "--", ends the whole body.
        out.write((TWO_DASHES + boundary + TWO_DASHES + CR_LF).getBytes(CHARSET));
    }

    /**
     * The length of headers and boundaries plus each part's length.
     */
    @Override
    public long getContentLength() {
        // Example: a 3-byte text part and a 1000-byte file give 1003 bytes, plus the header and
        // boundary bytes measured by a dry run.
        long contentLen = 0;
        for (ContentBody body : partBodies) {
            contentLen += body.getContentLength();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A dry run into memory that writes the headers, the CR LF after each part and the
            // closing boundary, but no body bytes.
            doWriteTo(out, false);
            return contentLen + out.toByteArray().length;
        } catch (IOException ex) {
            // -1 reports an unknown length.
            return -1;
        }
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The total is measured before writing, so every progress report uses the same total.
        callBackInfo.totalLength = getContentLength();
        // Reset so that a repeated write counts from zero.
        callBackInfo.pos = 0;
        doWriteTo(outstream, true);
        outstream.flush();
        // pos counts the part bodies only; the last report says the whole body was sent.
        callBackInfo.pos = callBackInfo.totalLength;
        // setCallBackHandler must have been called before writeTo, because doCallBack calls the
        // handler without a check.
        callBackInfo.doCallBack();
    }

    /**
     * The parts are read anew (the files reopened) each time the body is written.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        // The length is known in advance, so the body is sent with a Content-Length header rather
        // than in chunks.
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Header getContentType() {
        return contentType;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    /**
     * Nothing to release: the content is produced anew on each writeTo.
     */
    @Override
    public void consumeContent() {
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        // The body exists only as it is written, so callers must use writeTo.
        throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
    }

    /**
     * Upload progress shared by the parts of one body: each part adds the bytes it wrote to pos
     * and calls doCallBack.
     */
    public static class CallBackInfo {
        public RequestListenerHandler callBackHandler;
        public long totalLength;
        public long pos;

        /**
         * @return false when the handler asks the upload to stop
         */
        public boolean doCallBack() {
            return callBackHandler.updateProgress(totalLength, pos, true);
        }
    }
}
