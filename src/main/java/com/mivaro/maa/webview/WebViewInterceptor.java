package com.mivaro.maa.webview;

import android.webkit.WebResourceResponse;

import com.mivaro.maa.MAAApi;
import com.mivaro.maa.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a web view's GET requests through the accelerated connection when the url is chosen for
 * acceleration; everything else is left to the web view.
 */
public final class WebViewInterceptor {

    public static volatile String currentPage;

    public static void onPageStart(String url) {
        currentPage = url;
    }

    public static WebResourceResponse interceptRequest(String urlS, String method, Map<String, String> headers,
                                                       MAAApi.HttpUrlConnectionFactory factory) {
        if (urlS == null || factory == null || (method != null && !"GET".equalsIgnoreCase(method))) {
            return null;
        }
        try {
            URL url = new URL(urlS);
            if (MAAApi.getMaaSpeedUp(url) != 1) {
                return null;
            }
            HttpURLConnection conn = factory.build(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (currentPage != null) {
                conn.setRequestProperty("sn_page_source", currentPage);
            }
            int code = conn.getResponseCode();
            String reason = conn.getResponseMessage();
            if (code < 200 || code >= 300 || reason == null || reason.length() == 0) {
                conn.disconnect();
                return null;
            }
            String contentType = conn.getContentType();
            String mime = contentType;
            String encoding = null;
            if (contentType != null) {
                int semi = contentType.indexOf(';');
                if (semi >= 0) {
                    mime = contentType.substring(0, semi).trim();
                    int cs = contentType.toLowerCase().indexOf("charset=");
                    if (cs >= 0) {
                        encoding = contentType.substring(cs + 8).trim();
                    }
                }
            }
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            InputStream in = conn.getInputStream();
            return new WebResourceResponse(mime, encoding, code, reason, responseHeaders, in);
        } catch (Exception e) {
            Logger.debug("WebViewInterceptor", "intercept failed, web view loads it: %s", urlS, e);
            return null;
        }
    }

    private WebViewInterceptor() {
    }
}
