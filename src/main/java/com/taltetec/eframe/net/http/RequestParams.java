package com.taltetec.eframe.net.http;

import com.taltetec.eframe.net.http.client.entity.BodyParamsEntity;
import com.taltetec.eframe.net.http.client.multipart.MultipartEntity;
import com.taltetec.eframe.net.http.client.multipart.content.FileBody;
import com.taltetec.eframe.net.http.client.multipart.content.StringBody;
import com.taltetec.eframe.parse.BaseParser;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数: the url, the parser that turns the response body into an object, and the parameters.
 * The body is, in this order of precedence, the entity set with setBodyEntity, a multipart body
 * when a file was added, or a form-urlencoded body of the body parameters.
 */
public class RequestParams {

    private String url;

    private BaseParser parser;

    /**
     * Pairs keep their order and may repeat a name.
     */
    private List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

    private List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    /**
     * File parameters by name; adding a name again replaces its file.
     */
    private Map<String, File> fileParams = new LinkedHashMap<String, File>();

    private HttpEntity bodyEntity;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BaseParser getParser() {
        return parser;
    }

    public void setParser(BaseParser parser) {
        this.parser = parser;
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * A file parameter makes the body multipart.
     */
    public void addBodyParameter(String name, File file) {
        // Insertion order is kept. A second file under the same name replaces the first one but
        // keeps its position.
        fileParams.put(name, file);
    }

    /**
     * The entity is sent as it is; the body parameters and files are then not sent.
     */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public List<NameValuePair> getQueryStringParams() {
        // Returns the live list; a change made through it changes what is sent.
        return queryStringParams;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    /**
     * @return the body to send, or null when there is none
     */
    public HttpEntity getEntity() {
        // Called by HttpCustomRequest for POST only. Apart from a set entity, each call builds a
        // new entity.
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntity multipartEntity = new MultipartEntity();
            for (NameValuePair param : bodyParams) {
                try {
                    // A null value becomes an empty part. All the text parts come before the
                    // files.
                    multipartEntity.addPart(param.getName(), new StringBody(param.getValue() == null ? "" : param.getValue()));
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                multipartEntity.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            return multipartEntity;
        }
        if (!bodyParams.isEmpty()) {
            // With no body parameters and no files the result is null, so a POST goes out without
            // a body.
            return new BodyParamsEntity(bodyParams, "UTF-8");
        }
        return null;
    }
}
