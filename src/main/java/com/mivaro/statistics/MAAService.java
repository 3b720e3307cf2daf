/*
 * Bridges the statistics SDK to the MAA acceleration library. initMaa configures MAA from a Build
 * when an MAA key and HTTP or HTTPS acceleration are set. Most remaining methods route URL
 * connections, OkHttp calls and WebView requests through MAAApi. Along the way they record on
 * HttpInformationEntry whether a request was accelerated. The WHITE_ constants are the speed-up
 * codes used both by getMaaSpeedUp results and by entry flags. Several deprecated methods are
 * empty.
 */
package com.mivaro.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.squareup.okhttp.OkUrlFactory;
import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAApi;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.stat.MaaStat;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.utils.CronetUtil;
import com.mivaro.statistics.utils.DeviceUtils2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MAAService {
    public static final int WHITE_DEFAULT = -1;// 无白名单
    public static final int WHITE_NFAST = 0;// 白名单不加速
    public static final int WHITE_FAST = 1;// 白名单加速
    public static void initMaa(Context context, CloudytraceStatisticsProcessor.Build config) {
        if(context == null || config == null) {
            CloudyLogger.errorWithTag("MAAService", "context or config is null");
            return;
        }

        // Returns without logging when no MAA key is set, or when neither HTTP nor HTTPS
        // acceleration is enabled; DNS acceleration alone does not start MAA.
        if(TextUtils.isEmpty(config.siteIdm) || (!config.httpAccelerate && !config.httpsAccelerate)) {
            return;
        }
        // Catches Throwable, so errors raised by the library classes or by Cronet setup during
        // init are only logged.
        try {
            CronetUtil.initCronetEngine();
            MAAGlobal.setProxyParameter(config.proxyParameter);
            MAAGlobal.setProxyOrEncrypt(config.proxyOrEncrypt);
            // The user id is read from the preference store once, at init time.
            MAAApi.setUserId(StatisticsService2.getInstance().getPrefStore().getString("userId",""));
            GlobalContext.setExtraInfo("4.1.5-okhttp310-maa", DeviceUtils2.getUniqueId(context));
            GlobalContext.setContext(context, CloudyLogger.isDebugEnabled(), config.dnsAccelerate, config.httpAccelerate, config.httpsAccelerate, config.siteIdm);
            CloudyLogger.verboseWithTag("MAAService", "启用MAA加速");
        } catch (Throwable exp) {
            CloudyLogger.logException(exp);
        }
    }
    /**
     * "443" gives 443, while null, "" and "abc" give 0. A value too large for int, such as
     * "99999999999", also throws NumberFormatException and gives 0.
     */
    public static int parseIntSafe(String port) {
        if (TextUtils.isEmpty(port)) {
            return 0;
        }
        try {
            return Integer.valueOf(port);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public static void setMaaFast(HttpInformationEntry entry) {
        entry.setMaaFast(WHITE_FAST);
    }
    public static void setMaaFastByProxy(HttpInformationEntry entry, boolean fast) {
        entry.setMaaFast(fast ? WHITE_FAST : WHITE_NFAST);
    }

    public static void statHttp(String fromHost, String totalFile, long costTime) {
        try {
            int fromhost = parseIntSafe(fromHost);
            int totalfile = parseIntSafe(totalFile);
            // The int cast truncates costTime; durations above Integer.MAX_VALUE wrap around.
            MaaStat.getInstance().incrementCount(fromhost, totalfile, (int)costTime);
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("statHttp", e);
        }
    }
    // 返回网络加速代理
    public static Proxy getMaaProxy(URI destination) {
        return MAAApi.getMaaProxy(destination);
    }
    public static int getMaaSpeedUp(URL url) {
        return MAAApi.getMaaSpeedUp(url);
    }
    public static URLConnection getURLConnectionByMaa(URL url, Proxy proxy,HttpInformationEntry entry) throws IOException {
        // 存在代理，不走maa加速；
        int speedUp = proxy != null ? WHITE_DEFAULT : getMaaSpeedUp(url);
        if (entry!=null)
            entry.setMaaFast(speedUp);
        return MAAApi.getURLConnectionByMaa(url, proxy, speedUp);
    }
    @Deprecated
    public static void tryCheckHttpMaaByException(HttpInformationEntry entry){}

    @Deprecated
    public static void setProxyForWebView(WebView webView, String defaultMaaHost) {
    }
    @Deprecated
    public static void setProxyForWebView(com.uc.webview.export.WebView webView, String defaultMaaHost) {
    }
    public static WebResourceResponse webivewInterceptRequest(String url, String method, Map<String, String> headers) {
        // Each intercepted request opens its connection through SNInstrumentation.openConnection
        // and is cast to HttpURLConnection.
        return MAAApi.webivewInterceptRequest(url, method, headers, new MAAApi.HttpUrlConnectionFactory() {
            @Override
            public HttpURLConnection build(URL url) throws IOException {
                return (HttpURLConnection)SNInstrumentation.openConnection(url);
            }
        });
    }
    @Deprecated
    public static void setNetworkType(String typeName) {
    }
    public static void webviewOnPageStart(String url) {
        MAAApi.webviewOnPageStart(url);
    }
    @Deprecated
    public static void networkChange(String typeName) {
    }

    @Deprecated
    public static void setWebViewFaster(boolean salFastStatus){
    }
    @Deprecated
    public static HttpURLConnection getURLConnectionByMaa(OkUrlFactory factory, URL url, HttpInformationEntry entry) {
        return factory.open(url);
    }
    public static Call newCall(OkHttpClient client, Request request) {
        return newCall(client, request, false);
    }
    /**
     * 创建加速call连接
     * @param client
     * @param request
     * @param isIsomorphic 为 true 时，未加速的请求返回 null
     * @return
     */
    public static Call newCall(OkHttpClient client, Request request, boolean isIsomorphic) {
        // With MAA off, isIsomorphic true returns null so the caller can tell the request was not
        // accelerated.
        if (!isMAAUse()) {
            return isIsomorphic ? null : client.newCall(request);
        }
        Call call;
        int speedUp = getMaaSpeedUp(request.url().url());
        // WHITE_FAST goes through Cronet, and WHITE_NFAST uses the plain client. Any other code,
        // such as -1, is treated as a downgrade and handled like the MAA-off case.
        if (speedUp == WHITE_FAST) {
            call = CronetUtil.newCall(client, request, isIsomorphic);
        } else if (speedUp == WHITE_NFAST) {
            call = client.newCall(request);
            // The entry is looked up by the call's hashCode and may be absent, so it is checked
            // for null.
            HttpInformationEntry entry = SendQueues.entriesById.get(call.hashCode());
            if (entry!=null)
                entry.setMaaFast(speedUp);
        } else { // 请求降级
            call = isIsomorphic ? null : client.newCall(request);
        }
        return call;
    }
    public static Call newCronetCall(OkHttpClient client, Request request, boolean isIsomorphic) {
        // The isIsomorphic parameter is ignored; true is always passed.
        return CronetUtil.newCall(client, request, true);
    }
    public static boolean isMAAUse() {
        return MAAApi.isMAAUse();
    }
    public static boolean isMAAUseConn(URLConnection conn) {
        return MAAApi.isMAAURLConn(conn);
    }

    public static void pause() {
        MAAApi.pause();
    }

    public static void resume() {
        MAAApi.resume();
    }
}
