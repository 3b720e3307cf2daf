/*
 * Tracks WebView page loads for statistics: page start and finish, load errors and HTTP errors,
 * plus a hook that lets MAAService answer resource requests. Each callback does nothing extra
 * until the statistics service reports it is ready to collect. onPageStarted clears the injected
 * flag and onPageFinished, once per load, pushes config variables and sn_webview.js into network
 * pages. Load and HTTP errors become JsonEntry records that are reported directly or else queued
 * in SendQueues. webViewKey and javaScriptBridge are filled in by
 * SNInstrumentation.setWebViewListener, and quitWebView reads pageResourcesInjected to decide
 * whether to call the page's quit script.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.JsonEntry;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.queue.SendQueues;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JSWebViewClient extends WebViewClient {

    /**
     * Identifies this WebView in error records; null until setWebViewListener assigns it.
     */
    public String webViewKey;

    /**
     * True once sn_webview.js has been injected for the current load; onPageStarted resets it so
     * each new load injects again while repeated finish callbacks for one load do not.
     */
    public boolean pageResourcesInjected;

    /**
     * Created only when the JS bridge switch is on; the chrome client holds the same instance.
     */
    public SNJavaScriptBridge javaScriptBridge;

    public JSWebViewClient() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // When collection is not ready the injected flag keeps its previous value and nothing is
        // reported.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }

        long timeStamp = TimeUtils.getCorrectedTime();
        // 页面重新加载，注入页面资源才标志为false
        pageResourcesInjected = false;
        MAAService.webviewOnPageStart(url);

        CloudyLogger.debug("onPageStarted... time: %d, url:%s", timeStamp, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }

        CloudyLogger.debug("onPageFinished... time: %d, getProgress: %d, url: %s",
                TimeUtils.getCorrectedTime(), view.getProgress(), url);
        // 进度到100且不是本地文件webview开始收集页面和资源加载时间
        if (TimeUtils.isJsBridgeEnabled() && view.getProgress() == 100 && !pageResourcesInjected
                // 必须为网络页面才注入js
                && URLUtil.isNetworkUrl(url)) {
            // The config globals are defined before sn_webview.js is loaded; with no cloud config
            // they are not set at all.
            CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
            if (cloudConfig != null) {
                view.loadUrl(
                        "javascript: var _sn_webviewLatency=" + cloudConfig.webviewLatency + ",_sn_perfpercent="
                                + cloudConfig.perfPercent + ";");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "addJavascriptInterface.js"));
            }
            view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "sn_webview.js"));
            // Setting the flag here stops a second onPageFinished at progress 100 for the same
            // load from injecting the script again.
            pageResourcesInjected = true;
        }
    }

    /**
     * 页面加载错误上报
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        CloudyLogger.debug("onReceivedError...errorCode: %s, description: %s, failingUrl: %s",
                errorCode, description, failingUrl);
        // Errors are recorded only when collection is ready and tracing is enabled; any exception
        // while building or sending the entry is logged and default handling still runs
        // afterwards.
        if (StatisticsService2.getInstance().isReadyToCollect() && StatisticsService2.getInstance().getCloudConfig().traceEnabled) {
            try {
                JsonEntry jsonEntry = new JsonEntry();
                jsonEntry.timestamp = TimeUtils.getCurrentTimestamp();
                jsonEntry.webViewKey = webViewKey;
                jsonEntry.deviceId = TimeUtils.getDeviceIdentifier();
                // errorCode holds the code mapped by TimeUtils.mapErrorCode, while errorMessage
                // keeps the raw platform code and description.
                jsonEntry.errorCode = String.valueOf(TimeUtils.mapErrorCode(errorCode));
                jsonEntry.errorName = description;
                jsonEntry.errorMessage = "错误码:" + errorCode + ", 错误名称:" + description;
                jsonEntry.contextClassName = view.getContext().getClass().getCanonicalName();
                jsonEntry.pageUrl = failingUrl;

                // When reportError returns false the entry is added to the WebView error queue
                // instead.
                if (!TimeUtils.reportError(jsonEntry)) {
                    SendQueues.addWebViewError(jsonEntry);
                }
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("JSWebViewClient onReceiveError happen Exception: ", e);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 获取web页面的HTTP请求和响应信息，包括GET或POST，状态码，响应大小等
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // This callback only reads request and response details from API 23 up; older devices get
        // the default handling only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.onReceivedHttpError(view, request, errorResponse);
            return;
        }

        if (StatisticsService2.getInstance().isReadyToCollect() && StatisticsService2.getInstance().getCloudConfig().traceEnabled) {
            try {
                String url = request.getUrl().toString();
                String refererUrl = view.getOriginalUrl();
                String level = "";
                String resourceType = "";
                if (refererUrl != null && view.getUrl() != null && !view.getUrl().equals(url)
                        && !view.getOriginalUrl().equals(url)) {
                    level = "resource";
                    resourceType = TimeUtils.getResourceType(TimeUtils.normalizeUrl(url));
                } else {
                    level = "page";
                }

                JsonEntry jsonEntry = new JsonEntry();
                jsonEntry.timestamp = TimeUtils.getCurrentTimestamp();
                jsonEntry.webViewKey = webViewKey;
                jsonEntry.deviceId = TimeUtils.getDeviceIdentifier();
                jsonEntry.pageUrl = view.getUrl();
                jsonEntry.contextClassName = view.getContext().getClass().getCanonicalName();
                jsonEntry.method = request.getMethod();
                jsonEntry.requestHeaders = new JSONObject(request.getRequestHeaders()).toString();
                jsonEntry.responseHeaders = new JSONObject(errorResponse.getResponseHeaders()).toString();
                jsonEntry.statusCode = String.valueOf(errorResponse.getStatusCode());
                jsonEntry.errorName = errorResponse.getReasonPhrase();
                jsonEntry.mimeType = errorResponse.getMimeType();
                jsonEntry.level = level;
                jsonEntry.resourceType = resourceType;
                // resourceUrl is set only when a resource type was found, so page-level entries
                // carry an empty string.
                jsonEntry.resourceUrl = !TextUtils.isEmpty(resourceType) ? TimeUtils.normalizeUrl(url) : "";

                int responseSize = 0;
                try {
                    // The size comes from available(), the bytes readable without blocking, which
                    // can be less than the full body; a null stream or an IOException leaves it at
                    // 0.
                    InputStream inputStream = errorResponse.getData();
                    responseSize = (inputStream != null) ? inputStream.available() : 0;
                } catch (IOException e) {
                    CloudyLogger.error("JSWebViewClient get http content length happen exception: " + e);
                }
                jsonEntry.contentLength = String.valueOf(responseSize);
                if (!TimeUtils.reportError(jsonEntry)) {
                    SendQueues.addWebViewError(jsonEntry);
                }
            } catch (Exception e) {
                CloudyLogger.error("JSWebViewClient onReceiveHttpError happen Exception: " + e);
            }
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 默认不拦截
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, request);
        }
        try {
            // Below API 21 the request goes straight to default handling. Otherwise MAAService may
            // supply its own response for the URL, method and headers; a null result or any
            // exception falls back to the default so the WebView loads normally.
            WebResourceResponse webResourceResponse = MAAService
                    .webivewInterceptRequest(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        } catch (Exception e) {
        }
        return super.shouldInterceptRequest(view, request);
    }

}
