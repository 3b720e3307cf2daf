// Stand-in for the UC browser kernel's WebResourceResponse (com.uc.webview.export), which no
// registry serves: a response that converts to and from the system type.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mimeType;
    private String encoding;
    private InputStream data;
    private Map<String, String> responseHeaders;
    private int statusCode = 200;
    private String reasonPhrase = "OK";

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    static WebResourceResponse of(android.webkit.WebResourceResponse r) {
        if (r == null) {
            return null;
        }
        WebResourceResponse response = new WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
        response.responseHeaders = r.getResponseHeaders();
        response.statusCode = r.getStatusCode();
        response.reasonPhrase = r.getReasonPhrase();
        return response;
    }

    android.webkit.WebResourceResponse toAndroid() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        this.responseHeaders = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }
}
