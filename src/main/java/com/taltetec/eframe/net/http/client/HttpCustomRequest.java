package com.taltetec.eframe.net.http.client;

import com.taltetec.eframe.net.http.RequestParams;
import com.taltetec.eframe.net.http.client.util.URLEncodedUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义请求: one request of the given method. GET carries the query string and body parameters in
 * the url; POST carries the query string parameters in the url and the body in the entity.
 */
public class HttpCustomRequest extends HttpEntityEnclosingRequestBase {

    private final HttpMethod method;

    public HttpCustomRequest(HttpMethod method, String uri) {
        super();
        this.method = method;
        // URI.create throws IllegalArgumentException for a malformed uri, such as one containing
        // unencoded spaces.
        setURI(URI.create(uri));
    }

    /**
     * Adds the parameters' query string to the url (after any query it already has) and, for
     * POST, sets the parameters' body entity.
     */
    public void setRequestParams(RequestParams params) {
        List<NameValuePair> query = new ArrayList<NameValuePair>(params.getQueryStringParams());
        if (method == HttpMethod.GET) {
            // For GET the body parameters go into the url as well. Files and a set body entity are
            // not sent.
            query.addAll(params.getBodyParams());
        } else {
            setEntity(params.getEntity());
        }
        if (!query.isEmpty()) {
            String uri = getURI().toString();
            // Example: "a?x=1" plus the pair y=2 gives "a?x=1&y=2", while "a" gives "a?y=2".
            String separator = uri.indexOf('?') < 0 ? "?" : "&";
            setURI(URI.create(uri + separator + URLEncodedUtils.format(query, "UTF-8", true)));
        }
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    /**
     * 请求方式
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
