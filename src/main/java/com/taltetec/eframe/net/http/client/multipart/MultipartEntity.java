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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data body of text and file parts, written in the order the parts were added.
 * In STRICT mode every part carries Content-Type and Content-Transfer-Encoding headers; in
 * BROWSER_COMPATIBLE mode only file parts carry a Content-Type, as browsers send it. While the
 * body is written, the bytes sent so far are reported to the handler given through
 * setCallBackHandler.
 */
public class MultipartEntity implements HttpEntity, UploadEntity {

    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final String CR_LF = "\r\n";
    private static final String TWO_DASHES = "--";

    private final HttpMultipartMode mode;
    private final String boundary;
    private final Charset charset;
    private final Header contentType;

    private final List<String> partNames = new ArrayList<String>();
    private final List<ContentBody> partBodies = new ArrayList<ContentBody>();

    private final CallBackInfo callBackInfo = new CallBackInfo();

    /**
     * @param mode     STRICT when null
     * @param boundary a random boundary when null
     * @param charset  the charset of the part headers (field and file names); UTF-8 when null
     */
    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        this.mode = mode != null ? mode : HttpMultipartMode.STRICT;
        this.boundary = boundary != null ? boundary : generateBoundary();
        this.charset = charset != null ? charset : Charset.forName("UTF-8");
        this.contentType = new BasicHeader("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    public MultipartEntity() {
        this(HttpMultipartMode.STRICT, null, null);
    }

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
            if (mode == HttpMultipartMode.STRICT || body.getFilename() != null) {
                header.append("Content-Type: ").append(body.getMimeType());
                if (body.getCharset() != null) {
                    header.append("; charset=").append(body.getCharset());
                }
                header.append(CR_LF);
            }
            if (mode == HttpMultipartMode.STRICT) {
                header.append("Content-Transfer-Encoding: ").append(body.getTransferEncoding()).append(CR_LF);
            }
            header.append(CR_LF);
            out.write(header.toString().getBytes(charset.name()));
            if (writeContent) {
                body.setCallBackInfo(callBackInfo);
                body.writeTo(out);
            }
            out.write(CR_LF.getBytes(charset.name()));
        }
        out.write((TWO_DASHES + boundary + TWO_DASHES + CR_LF).getBytes(charset.name()));
    }

    /**
     * The length of headers and boundaries plus each part's length, or -1 when a part's length is
     * not known.
     */
    @Override
    public long getContentLength() {
        long contentLen = 0;
        for (ContentBody body : partBodies) {
            long len = body.getContentLength();
            if (len < 0) {
                return -1;
            }
            contentLen += len;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            doWriteTo(out, false);
            return contentLen + out.toByteArray().length;
        } catch (IOException ex) {
            return -1;
        }
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        callBackInfo.totalLength = getContentLength();
        callBackInfo.pos = 0;
        doWriteTo(outstream, true);
        outstream.flush();
        // pos counts the part bodies only; the last report says the whole body was sent.
        callBackInfo.pos = callBackInfo.totalLength;
        callBackInfo.doCallBack();
    }

    @Override
    public boolean isRepeatable() {
        return getContentLength() != -1;
    }

    @Override
    public boolean isChunked() {
        return !isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return !isRepeatable();
    }

    @Override
    public Header getContentType() {
        return contentType;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
    }

    /**
     * Upload progress shared by the parts of one body: each part adds the bytes it wrote to pos
     * and calls doCallBack.
     */
    public static class CallBackInfo {
        public RequestListenerHandler callBackHandler = null;
        public long totalLength = 0;
        public long pos = 0;

        /**
         * @return false when the handler asks the upload to stop
         */
        public boolean doCallBack() {
            if (callBackHandler != null) {
                return callBackHandler.updateProgress(totalLength, pos, true);
            }
            return true;
        }
    }
}
