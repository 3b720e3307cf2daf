/*
 * Static counterparts of network and WebView calls that route traffic through the statistics
 * layer. The ReplaceCallSite methods mirror URL.openConnection, OkUrlFactory.open,
 * HttpClient.execute and OkHttpClient.newCall: URL connections get trace headers and, given an
 * entry, a traced wrapper, OkHttp clients get the proxy selector, SNInterceptor and
 * SNEventListener.FACTORY, and the Apache versions pass the call through unchanged. The WebView
 * helpers set a proxy through MAAService before loading. setWebViewListener installs the tracking
 * clients, shares one SNJavaScriptBridge between them and registers the pair in
 * SendQueues.webViewClients, which quitWebView later clears.
 */
package com.mivaro.statistics.tools;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.SNInterceptor;
import okhttp3.SNOkHttpClient;

public class SNInstrumentation {

    public static final String HTTP_HEADER_HOST = "cloudyTraceHeaderHost";

    /**
     * HTTP header of event sn_page_source.
     */
    public static final String HTTP_HEADER_PAGE = "sn_page_source";

    @ReplaceCallSite
    public static URLConnection openConnection(URL url) throws IOException {
        return openConnection(url, null);
    }

    @ReplaceCallSite
    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        // createEntry may return null, and then the connection is returned without a traced
        // wrapper.
        HttpInformationEntry entry = SendQueues.createEntry(url.toString());
        URLConnection urlConnection = MAAService.getURLConnectionByMaa(url, proxy, entry);
        TimeUtils.addTraceHeaders(urlConnection);
        // A connection supplied by MAAService is returned as is; when its entry is on the HTTP
        // list, an snTraceType header of SDK is added.
        if (MAAService.isMAAUseConn(urlConnection)) {
            if (entry != null && entry.isAddToHttpList()) {
                urlConnection.setRequestProperty("snTraceType", "SDK");
            }
            return urlConnection;
        } else {
            if (entry != null && entry.getMaaFast() > 0) {
                // not use maa, set -1
                entry.setMaaFast(-1);
            }
            return entry != null ? wrapConnection(urlConnection, entry) : urlConnection;
        }
    }

    /**
     * The connection must be an HttpURLConnection; any other URLConnection makes the cast throw
     * ClassCastException.
     */
    public static HttpURLConnection wrapConnection(URLConnection c, HttpInformationEntry entry) {
        return c instanceof HttpsURLConnection ? new TracedHttpsURLConnection((HttpsURLConnection) c, entry)
                : new TracedHttpURLConnection((HttpURLConnection) c, entry);
    }

    @ReplaceCallSite
    public static HttpURLConnection open(OkUrlFactory factory, URL url) throws IOException {
        // A null factory, client or URL yields null rather than an exception; before collection is
        // ready the factory opens the URL with no trace headers.
        if (factory == null || factory.client() == null || url == null) {
            return null;
        }

        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return factory.open(url);
        }

        HttpInformationEntry entry = SendQueues.createEntry(url.toString());

        HttpURLConnection urlConnection = factory.open(url);
        TimeUtils.addTraceHeaders(urlConnection);

        return entry != null ? wrapConnection(urlConnection, entry) : urlConnection;
    }

    @Deprecated
    public static OkHttpClient.Builder newBuilder3() {
        return newBuilder3(null);
    }

    @Deprecated
    public static OkHttpClient.Builder newBuilder3(Dns dns) {
        // A null Dns falls back to Dns.SYSTEM; the builder starts empty, so no earlier
        // SNInterceptor needs removing.
        return new OkHttpClient.Builder()
                .dns(dns == null ? Dns.SYSTEM : dns)
                .proxySelector(MaaProxySelector.getInstance())
                .addInterceptor(SNInterceptor.getInstance())
                .eventListenerFactory(SNEventListener.FACTORY);
    }

    public static OkHttpClient initOKHttpClient3() {
        return build(new OkHttpClient.Builder());
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        // One earlier copy of SNInterceptor is removed before it is added again, so passing the
        // same builder through build twice keeps a single copy; proxySelector and
        // eventListenerFactory replace whatever the caller set.
        if (builder.interceptors().contains(SNInterceptor.getInstance())) {
            builder.interceptors().remove(SNInterceptor.getInstance());
        }

        return builder
                .proxySelector(MaaProxySelector.getInstance())
                .addInterceptor(SNInterceptor.getInstance())
                .eventListenerFactory(SNEventListener.FACTORY)
                .build();
    }

    @ReplaceCallSite(methodName = "execute")
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    @ReplaceCallSite(methodName = "execute")
    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context)
            throws IOException {
        return client.execute(request, context);
    }

    @ReplaceCallSite(methodName = "newCall")
    public static Call newCall3(OkHttpClient client, Request request) {
        // SNOkHttpClient instances are used as is. Others are wrapped with the interceptor and the
        // call is made through MAAService; an exception falls back to newCall on whichever client
        // the variable holds at that point, the wrapped one if wrapping succeeded.
        if (client instanceof SNOkHttpClient) {
            return client.newCall(request);
        }
        try {
            client = TimeUtils.wrapWithSnInterceptor(client);
            return MAAService.newCall(client, request);
        } catch (Exception e) {
            return client.newCall(request);
        }
    }

    public static void loadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            return;
        }
        // The proxy is set for the base URL before the load starts; the other load helpers below
        // follow the same pattern.
        MAAService.setProxyForWebView(view, baseUrl);
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static void loadUrl(WebView view, String url, Map<String, String> additionalHttpHeaders) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.loadUrl(url, additionalHttpHeaders);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url, additionalHttpHeaders);
    }

    public static void postUrl(WebView view, String url, byte[] postData) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.postUrl(url, postData);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.postUrl(url, postData);
    }

    public static void loadUrl(WebView view, String url) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.loadUrl(url);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url);
    }

    public static WebView setWebViewListener(WebView webView, String webViewKey, JSWebViewClient webViewClient,
            JSWebChromeClient webChromeClient) {
        // A null WebView is returned as is with nothing installed.
        if (webView == null) {
            return webView;
        }

        // WebView自定义key
        if (TextUtils.isEmpty(webViewKey)) {
            // Without a caller key one is derived from the WebView itself; missing clients are
            // created so tracking works even when the app passes none.
            webViewKey = TimeUtils.getWebViewId(webView);
        }
        if (webViewClient == null) {
            webViewClient = new JSWebViewClient();
        }
        if (webChromeClient == null) {
            webChromeClient = new JSWebChromeClient();
        }
        webViewClient.webViewKey = webViewKey;

        // webview资源收集开关
        if (!TimeUtils.isJsBridgeEnabled()) {
            CloudyLogger.debug("No need collect webview, so not execute init");
        } else {
            try {
                // 注入JavaScript脚本，要求API 17及以上
                WebSettings webSetting = webView.getSettings();
                webSetting.setJavaScriptEnabled(true);
                webSetting.setDomStorageEnabled(true);
                // Only created while the switch is on; with it off the view client keeps its
                // existing bridge, null for a new client.
                webViewClient.javaScriptBridge = new SNJavaScriptBridge(webViewKey);
                // From API 17 pages reach the bridge as snJsBridge; below that they reach it
                // through the chrome client's prompt handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(webViewClient.javaScriptBridge, "snJsBridge");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 删除部分系统后门接口
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                }
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("JSWebViewClient init failure, ", e);
            }
        }

        // Clients are installed even when the switch is off or setup threw, so page events and
        // errors still reach them.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Copied after setup so both clients hold the same bridge instance.
        webChromeClient.javaScriptBridge = webViewClient.javaScriptBridge;

        // 采集开关
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return webView;
        }
        // webView实例管理
        WeakHashMap<WebView, JSWebViewClient> webViewClients = SendQueues.webViewClients;
        // The map holds WebViews weakly, so an entry disappears once its WebView is garbage
        // collected; writes are synchronized on the map itself.
        synchronized (webViewClients) {
            webViewClients.put(webView, webViewClient);
        }

        return webView;
    }

    public static void quitWebView(WebView webView) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        WeakHashMap<WebView, JSWebViewClient> webViewClients = SendQueues.webViewClients;
        JSWebViewClient client = webViewClients.get(webView);
        // A WebView that was never registered, or was set up before collection was ready, has no
        // client and is left alone; otherwise the quit script is requested only if sn_webview.js
        // was injected, and the registration is removed either way.
        if (client == null) {
            return;
        } else if (TimeUtils.isJsBridgeEnabled() && client.pageResourcesInjected) {
            // 调用结束方法上报
            webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            // 此时并不销毁WebView对象
        }
        synchronized (webViewClients) {
            webViewClients.remove(webView);
        }
    }

}
