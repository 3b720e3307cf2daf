/*
 * Tracks page loads and load errors of a UC WebView for statistics, and lets MAAService answer
 * resource requests. initBridge turns on JavaScript, creates the bridge and registers it as
 * snJsBridge. onPageStarted clears pageLoaded, and onPageFinished injects configuration globals
 * and the collection scripts once per load. Network and HTTP errors become JsonEntry records
 * queued for sending, and shouldInterceptRequest converts responses from MAAService into UC
 * responses. The page and error callbacks first check that the statistics service is ready to
 * collect.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.JsonEntry;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.queue.SendQueues;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JSUCWebViewClient extends WebViewClient {
    /**
     * Set only by initBridge and used as pageUrl in error entries. It stays null if initBridge was
     * never called, and later navigations do not update it.
     */
    public String url;

    /**
     * Cleared by onPageStarted and set once the scripts are injected, so a repeated onPageFinished
     * for the same load injects nothing again.
     */
    public boolean pageLoaded;
    public SNJavaScriptBridge bridge;

    public JSUCWebViewClient() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initBridge(WebView view, String currentUrl) {
        this.url = currentUrl;
        // When the bridge is disabled, url is still recorded, but bridge keeps its old value and
        // the JavaScript settings are left untouched.
        if (!TimeUtils.isJsBridgeEnabled()) {
            CloudyLogger.debug("No need collect webview, so not execute init");
            return;
        }
        try {
            WebSettings jsSettings = view.getSettings();
            jsSettings.setJavaScriptEnabled(true);
            jsSettings.setDomStorageEnabled(true);
            bridge = new SNJavaScriptBridge(currentUrl);
            // From API 17 the bridge is exposed as a JavaScript object. Below that level, calls
            // reach it only through the prompts handled in JSUCWebChromeClient.onJsPrompt.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                view.addJavascriptInterface(bridge, "snJsBridge");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            // A failure here is only logged, so bridge may already be created without having been
            // registered.
            CloudyLogger.error("JSUcWebViewClient init failure, " + e.getMessage());
        }
    }

    public SNJavaScriptBridge getBridge() {
        return bridge;
    }

    public boolean isPageLoadFinished() {
        return pageLoaded;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        CloudyLogger.debug("onPageFinished... time: %d, getProgress: %d, url: %s", TimeUtils.getCorrectedTime(), webView.getProgress(), url);
        if (TimeUtils.isJsBridgeEnabled()) {
            // Injection waits for full progress and an http or https URL. If either check fails,
            // pageLoaded stays false, so a later onPageFinished in the same load can still inject.
            if (webView.getProgress() == 100 && !pageLoaded) {
                if (URLUtil.isNetworkUrl(url)) {
                    CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
                    if (cloudConfig != null) {
                        // Defines globals before sn_webview.js is injected. For webviewLatency
                        // 3000 and perfPercent 10, the page runs javascript: var
                        // _sn_webviewLatency=3000,_sn_perfpercent=10;.
                        webView.loadUrl("javascript: var _sn_webviewLatency=" + cloudConfig.webviewLatency + ",_sn_perfpercent=" + cloudConfig.perfPercent + ";");
                    }

                    if (android.os.Build.VERSION.SDK_INT < 17) {
                        webView.loadUrl(TimeUtils.buildJsInjectScript(webView.getContext(), "addJavascriptInterface.js"));
                    }
                    webView.loadUrl(TimeUtils.buildJsInjectScript(webView.getContext(), "sn_webview.js"));
                    pageLoaded = true;
                }
            }
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        final long now = TimeUtils.getCorrectedTime();
        // The reset, like the page-start report, is skipped while collection is not ready.
        pageLoaded = false;
        MAAService.webviewOnPageStart(url);
        CloudyLogger.debug("onPageStarted...time: %d, url :%s", now, url);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError error) {
        if (StatisticsService2.getInstance().isReadyToCollect()) {
            // Entries are built only when webview collection is enabled in the cloud config, and
            // the default handling below runs in every case.
            if (StatisticsService2.getInstance().getCloudConfig().webviewEnabled) {
                try {
                    final JsonEntry entry = new JsonEntry();
                    entry.time = TimeUtils.getCurrentTimestamp();
                    entry.pageUrl = url;
                    entry.deviceId = TimeUtils.getDeviceIdentifier();
                    // errorCode holds the mapped code, while errorMessage keeps the raw code and
                    // the description.
                    entry.errorCode = String.valueOf(TimeUtils.mapErrorCode(error.getErrorCode()));
                    entry.errorDescription = error.getDescription().toString();
                    entry.errorMessage = "\u9519\u8bef\u7801:" + error.getErrorCode() + ", \u9519\u8bef\u540d\u79f0:" + error.getDescription().toString();
                    entry.pageName = webView.getContext().getClass().getCanonicalName();
                    entry.requestUrl = req.getUrl().toString();
                    // Without braces, this if governs only the next line: the entry is queued only
                    // when TimeUtils.reportError returns false.
                    if (!TimeUtils.reportError(entry))
                    SendQueues.addWebViewError(entry);
                } catch (Exception e) {
                    CloudyLogger.error("JSUCWebViewClient onReceiveError happen Exception: " + e);
                }
            }
        }
        super.onReceivedError(webView, req, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest req, WebResourceResponse rep) {
        if (StatisticsService2.getInstance().isReadyToCollect()) {
            if (StatisticsService2.getInstance().getCloudConfig().webviewEnabled) {
                try {
                    final String requestUrl = req.getUrl().toString();
                    String type;
                    String resourceType = "";
                    // A request counts as a resource only when the view's URL and original URL are
                    // both known and both differ from it. Otherwise, including when either is
                    // null, it is the page. For example, a failing image fetched by an open page
                    // is a resource whose type comes from its normalized URL.
                    if (webView.getOriginalUrl() != null
                            && webView.getUrl() != null
                            && !webView.getUrl().equals(requestUrl)
                            && !webView.getOriginalUrl().equals(requestUrl)) {
                        type = "resource";
                        resourceType = TimeUtils.getResourceType(TimeUtils.normalizeUrl(requestUrl));
                    } else {
                        type = "page";
                    }
                    final JsonEntry entry = new JsonEntry();
                    entry.time = TimeUtils.getCurrentTimestamp();
                    entry.pageUrl = url;
                    entry.deviceId = TimeUtils.getDeviceIdentifier();
                    // requestUrl records the view's current URL. The failing request's own URL is
                    // kept only in normalizedUrl, and only for resources.
                    entry.requestUrl = webView.getUrl();
                    entry.pageName = webView.getContext().getClass().getCanonicalName();
                    entry.method = req.getMethod();
                    entry.requestHeaders = new JSONObject(req.getRequestHeaders()).toString();
                    entry.responseHeaders = new JSONObject(rep.getResponseHeaders()).toString();
                    entry.statusCode = String.valueOf(rep.getStatusCode());
                    entry.errorDescription = rep.getReasonPhrase();
                    entry.mimeType = rep.getMimeType();
                    entry.type = type;
                    entry.resourceType = resourceType;
                    entry.normalizedUrl = TextUtils.isEmpty(resourceType) ? "" : TimeUtils.normalizeUrl(requestUrl);
                    int contentLength = 0;
                    try {
                        InputStream inputStream = rep.getData();
                        // available() reports the bytes readable without blocking, and
                        // contentLength stays 0 when there is no data stream or reading it fails.
                        if (inputStream != null) contentLength = inputStream.available();
                    } catch (IOException e) {
                        CloudyLogger.error("JSUCWebViewClient get http content length happen exception: " + e);
                    }
                    entry.contentLength = String.valueOf(contentLength);
                    if (!TimeUtils.reportError(entry))
                    SendQueues.addWebViewError(entry);
                } catch (Exception e) {
                    CloudyLogger.error("JSUCWebViewClient onReceiveHttpError happen Exception: " + e);
                }
            }
        }
        super.onReceivedHttpError(webView, req, rep);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest req) {
        // Below API 21 no interception is attempted, and the default response is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(webView, req);
        }
        try {
            android.webkit.WebResourceResponse androidResponse =
                    MAAService.webivewInterceptRequest(req.getUrl().toString(),
                    req.getMethod(),
                    req.getRequestHeaders());
            if (androidResponse != null) {
                // Copies the MIME type, encoding, body stream, headers, status code and reason
                // phrase from the platform response into the UC response type.
                WebResourceResponse ucResponse =
                        new WebResourceResponse(androidResponse.getMimeType(), androidResponse.getEncoding(), androidResponse.getData());
                ucResponse.setResponseHeaders(androidResponse.getResponseHeaders());
                ucResponse.setStatusCodeAndReasonPhrase(androidResponse.getStatusCode(), androidResponse.getReasonPhrase());
                return ucResponse;
            }
        } catch (Exception ignored) {
        }
        // Reached when MAAService returns null or throws, so the request then loads normally.
        return super.shouldInterceptRequest(webView, req);
    }
}
