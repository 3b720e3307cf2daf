package com.mivaro.dnscache.net;

import java.util.HashMap;
import java.util.Map;

/** A request for {@link HttpClient2}: GET unless set otherwise, 5 s timeouts. */
public class HttpRequest2 {
    public final String url;
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    private String body;

    public HttpRequest2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public void setHeaders(Map headers) {
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
