package com.taltetec.eframe.net;

import com.taltetec.eframe.net.http.HttpHandler;
import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.client.HttpCustomRequest;
import com.taltetec.eframe.net.http.client.HttpCustomRequest.HttpMethod;
import com.taltetec.eframe.net.http.listener.RequestListener;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求入口: sends a request described by RequestParams, or downloads a file, on a background
 * thread; the listener is called back on the main thread. All instances share one client (plain
 * HTTP) and one thread pool.
 */
public class HttpRequest {

    /**
     * The read (socket) timeout in milliseconds: 15 * 1000 = 15000, that is, 15 seconds without
     * data on the connection.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * The number of worker threads. The connection pool allows twice as many (10), so every
     * running request can get a connection without waiting.
     */
    private static final int POOL_SIZE = 5;

    private static HttpClient httpClient;

    private static ExecutorService executor;

    /**
     * Built once, on first use. It is synchronized so that two threads making the first requests
     * together don't build two clients. Only the http scheme is registered, so an https url has no
     * socket factory here.
     */
    private static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build();
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
            connectionManager.setMaxTotal(POOL_SIZE * 2);
            // The per-route limit equals the total, so all 10 connections may go to a single host.
            connectionManager.setDefaultMaxPerRoute(POOL_SIZE * 2);
            // Only a read timeout: the connect attempt is left to the system's own timeout.
            RequestConfig config = RequestConfig.custom()
                    .setSocketTimeout(TIMEOUT)
                    .build();
            // gzip bodies are unpacked by HttpHandler through GZipDecompressingEntity.
            httpClient = HttpClientBuilder.create()
                    .setConnectionManager(connectionManager)
                    .setDefaultRequestConfig(config)
                    .disableContentCompression()
                    .build();
        }
        return httpClient;
    }

    /**
     * A fixed pool of 5 threads, created lazily. Requests beyond 5 wait in the pool's queue in the
     * order they were submitted.
     */
    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpRequest #" + count.getAndIncrement());
                    // Daemon threads do not keep the process alive for pending requests.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /**
     * POST request to params' url.
     */
    public <T> HttpHandler<T> request(RequestParams params, RequestListener<T> listener) {
        return request(HttpMethod.POST, params, listener);
    }

    public <T> HttpHandler<T> request(HttpMethod method, RequestParams params, RequestListener<T> listener) {
        // The url is taken from params, so params must not be null.
        return request(method, params.getUrl(), params, listener);
    }

    /**
     * @param url    the url requested, in place of params' url
     * @param params the parameters and the parser; the parser's object reaches the listener as
     *               the second argument of onSuccess
     */
    public <T> HttpHandler<T> request(HttpMethod method, String url, RequestParams params, RequestListener<T> listener) {
        // URI.create runs here on the caller's thread, so a malformed url throws before anything
        // is queued.
        HttpCustomRequest request = new HttpCustomRequest(method, url);
        request.setRequestParams(params);
        HttpHandler<T> handler = new HttpHandler<T>(getHttpClient(), request, params.getParser(), null, listener);
        // The handler runs later on a pool thread. The returned handler can cancel it before or
        // during that run.
        getExecutor().execute(handler);
        return handler;
    }

    /**
     * Downloads url (GET) to the file target; progress comes through onLoading and the file as
     * ResponseInfo.result.
     */
    public HttpHandler<File> download(String url, String target, RequestListener<File> listener) {
        HttpCustomRequest request = new HttpCustomRequest(HttpMethod.GET, url);
        // There is no parser and no params: the body is only written to target, and onSuccess gets
        // null as its second argument.
        HttpHandler<File> handler = new HttpHandler<File>(getHttpClient(), request, null, target, listener);
        getExecutor().execute(handler);
        return handler;
    }
}
