package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers, query parameters and body of a request. The body is the entity set with setBodyEntity;
 * otherwise a multipart form when a file was added, else a url-encoded form of the body parameters.
 */
public class RequestParams {
    private final String charset;
    private final List<Header> headers = new ArrayList<>();
    private final IdentityHashMap<Header, Boolean> overwrite = new IdentityHashMap<>();
    private final List<NameValuePair> queryStringParams = new ArrayList<>();
    private final List<NameValuePair> bodyParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();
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

    public void addHeader(Header header) {
        headers.add(header);
    }

    /** Replaces a header of the same name instead of adding a second one. */
    public void setHeader(String name, String value) {
        Header header = new BasicHeader(name, value);
        headers.add(header);
        overwrite.put(header, Boolean.TRUE);
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public boolean isOverwrite(Header header) {
        return overwrite.containsKey(header);
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void addBodyParameter(List<NameValuePair> params) {
        if (params != null) {
            bodyParams.addAll(params);
        }
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .setCharset(Charset.forName(charset));
            ContentType text = ContentType.create("text/plain", Charset.forName(charset));
            for (NameValuePair pair : bodyParams) {
                builder.addTextBody(pair.getName(), pair.getValue(), text);
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                builder.addBinaryBody(entry.getKey(), entry.getValue());
            }
            return builder.build();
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
