package com.mivaro.douya.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers, query parameters and the body of one request. An entity given with setBodyEntity is
 * sent as the body; otherwise body parameters are sent as a URL-encoded form.
 */
public class RequestParams {

    private final String charset;
    private final List<BasicHeader> headers = new ArrayList<>();
    private final List<NameValuePair> queryStringParams = new ArrayList<>();
    private final List<NameValuePair> bodyParams = new ArrayList<>();
    private HttpEntity bodyEntity;

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public List<BasicHeader> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /**
     * The body to send, or null when there is none.
     */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!bodyParams.isEmpty()) {
            try {
                return new UrlEncodedFormEntity(bodyParams, charset);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return null;
    }
}
