/*
 * Plain mutable implementation of WebResourceRequest that lets code build a request object itself,
 * for instance to pass to shouldInterceptRequest. The getters return the stored fields, and
 * isRedirect is fixed at false. The constructors always leave a non-null header map, while
 * setRequestHeaders stores whatever it receives.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 模拟一个WebResourceRequest对象
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceRequestWebp implements WebResourceRequest {

    private Uri url;
    private String method;
    private Map<String, String> requestHeaders;
    private boolean forMainFrame;
    private boolean hasGesture;

    public WebResourceRequestWebp() {
        // The URL and method start null; the headers start as an empty map.
        requestHeaders = new HashMap<>();
    }


    public WebResourceRequestWebp(Uri url, boolean isMainFrame, boolean hasGesture,
                                  String method, Map<String, String> requestHeaders) {
        this.url = url;
        this.forMainFrame = isMainFrame;
        this.hasGesture = hasGesture;
        this.method = method;
        // The given map is kept by reference, so later changes made by the caller show through
        // getRequestHeaders.
        this.requestHeaders = requestHeaders;
        if (this.requestHeaders == null) {
            this.requestHeaders = new HashMap<>();
        }
    }

    public WebResourceRequestWebp(String url, boolean isMainFrame, boolean hasGesture,
                                  String method, Map<String, String> requestHeaders) {
        this(Uri.parse(url), isMainFrame, hasGesture, method, requestHeaders);
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean isForMainFrame() {
        return forMainFrame;
    }

    @Override
    public boolean isRedirect() {
        // Always false; no setter exists for it.
        return false;
    }

    @Override
    public boolean hasGesture() {
        return hasGesture;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setUrl(Uri url) {
        this.url = url;
    }

    public void setUrl(String url) {
        // A null or empty string leaves the current URL in place, whereas setUrl(Uri) assigns any
        // value, including null.
        if (!TextUtils.isEmpty(url)) {
            this.url = Uri.parse(url);
        }
    }

    public void setIsForMainFrame(boolean isForMainFrame) {
        this.forMainFrame = isForMainFrame;
    }

    public void setHasGesture(boolean hasGesture) {
        this.hasGesture = hasGesture;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        // Unlike the constructors, this does not replace a null map with an empty one.
        this.requestHeaders = headers;
    }
}
