/*
 * Runs one request or download on a worker thread and posts each listener callback to the main
 * thread through one Handler. run() posts onStart, hooks upload progress when the body is an
 * UploadEntity, executes the request, and then either saves the body to savePath or parses it as
 * UTF-8 text with the parser. The cancelled flag is shared by the worker and the main thread, and
 * every callback goes through postToMain, which drops it once the flag is set. A status of 300 or
 * above, an IOException or a RuntimeException each end in onFailure.
 */
package com.taltetec.eframe.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taltetec.eframe.exception.HttpException;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.client.entity.GZipDecompressingEntity;
import com.taltetec.eframe.net.http.client.entity.UploadEntity;
import com.taltetec.eframe.net.http.listener.RequestListener;
import com.taltetec.eframe.net.http.listener.RequestListenerHandler;
import com.taltetec.eframe.parse.BaseParser;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 请求句柄: runs one request off the main thread and brings its callbacks back to the main
 * thread. After cancel() the request is aborted and no further callback is made.
 */
public class HttpHandler<T> implements Runnable {

    /**
     * Least time between two onLoading reports, except the last one of a transfer.
     */
    private static final long LOADING_RATE = 500;

    private static final int BUFFER_SIZE = 4096;

    private final HttpClient client;
    private final HttpCustomRequest request;
    private final BaseParser parser;
    private final String savePath;
    private final RequestListener<T> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel() may be called from any thread while run() and the main-thread
     * callbacks read it.
     */
    private volatile boolean cancelled = false;

    /**
     * Zero means no report yet, so the first onLoading is always posted.
     */
    private long lastLoadingTime;

    /**
     * @param parser   makes the result object from the response body; may be null
     * @param savePath the file a download is written to; null for a request whose body is parsed
     */
    public HttpHandler(HttpClient client, HttpCustomRequest request, BaseParser parser, String savePath, RequestListener<T> listener) {
        this.client = client;
        this.request = request;
        this.parser = parser;
        this.savePath = savePath;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
        request.abort();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // A handler cancelled while queued on the executor never sends anything.
        if (cancelled) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        HttpEntity requestEntity = request.getEntity();
        if (requestEntity instanceof UploadEntity) {
            ((UploadEntity) requestEntity).setCallBackHandler(new RequestListenerHandler() {
                @Override
                public boolean updateProgress(long total, long count, boolean isUpload) {
                    // The report where count reaches total is forced, so the final upload progress
                    // is not throttled away.
                    postLoading(total, count, isUpload, count >= total);
                    // Returning false makes the multipart parts throw InterruptedIOException. That
                    // ends in the IOException branch, whose failure postToMain then drops.
                    return !cancelled;
                }
            });
        }

        try {
            request.addHeader("Accept-Encoding", "gzip");
            HttpResponse response = client.execute(request);
            StatusLine status = response.getStatusLine();
            HttpEntity entity = response.getEntity();
            // Status 300 and above, redirects included, counts as failure. The body is consumed so
            // the pooled connection can be reused, and msg is the reason phrase.
            if (status.getStatusCode() >= 300) {
                EntityUtils.consume(entity);
                postFailure(new HttpException(status.getStatusCode() + " " + status.getReasonPhrase()), status.getReasonPhrase());
                return;
            }
            if (entity != null) {
                Header encoding = entity.getContentEncoding();
                if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
                    entity = new GZipDecompressingEntity(entity);
                }
            }

            final Object parsed;
            final T result;
            if (savePath != null) {
                parsed = null;
                result = (T) saveFile(entity);
            } else {
                // With no entity, the parser receives a null body.
                String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
                // Without a parser, both result and the onSuccess object are null.
                parsed = parser == null ? null : parser.parseJSON(body);
                result = (T) parsed;
            }
            final ResponseInfo<T> responseInfo = new ResponseInfo<T>(result);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(responseInfo, parsed);
                }
            });
        } catch (IOException e) {
            // A transfer stopped by cancel() also lands here, but the failure is never delivered.
            postFailure(new HttpException(e), e.getMessage());
        } catch (RuntimeException e) {
            postFailure(new HttpException(e), e.getMessage());
        } finally {
            // Runs on every path, including the early return for an error status, so the
            // connection goes back to the pool.
            request.releaseConnection();
        }
    }

    /**
     * Writes the body to savePath, creating its folder, and reports the progress.
     */
    private File saveFile(HttpEntity entity) throws IOException {
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // For a gzip body the length is -1, because DecompressingEntity does not know the
        // decompressed size.
        long total = entity == null ? 0 : entity.getContentLength();
        long current = 0;
        OutputStream out = new FileOutputStream(file);
        try {
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    // On cancel, the loop stops and leaves a partial file. The success that
                    // follows is dropped by postToMain.
                    while (!cancelled && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        postLoading(total, current, false, false);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } finally {
            out.close();
        }
        // This forced report is the last one, and its count is what was actually written.
        postLoading(total, current, false, true);
        return file;
    }

    private void postLoading(final long total, final long current, final boolean isUploading, boolean force) {
        long now = SystemClock.uptimeMillis();
        // Throttling example: reports at uptimes 1000, 1300 and 1600 post at 1000, skip at 1300
        // (300 < 500), and post at 1600.
        if (!force && lastLoadingTime != 0 && now - lastLoadingTime < LOADING_RATE) {
            return;
        }
        lastLoadingTime = now;
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoading(total, current, isUploading);
            }
        });
    }

    private void postFailure(final HttpException error, final String msg) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error, msg);
            }
        });
    }

    /**
     * Runs the callback on the main thread unless the request has been cancelled by then.
     */
    private void postToMain(final Runnable callback) {
        // The flag is checked here and again on the main thread, since cancel() may come between
        // the post and the run.
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
