/*
 * Copies cookies held by the request controller into the Android WebView CookieManager, and clears
 * the WebView cookie store. getCookieDomain provides the fallback domain for cookies that carry
 * none, taken from lotteryCookieSyncUrl in NetkitConfig when no URL is given. isEbuyPassportLogin
 * and syncCookie both copy the controller's cookie list before looping over it. clearCookie uses
 * the asynchronous removal calls on Lollipop and later, and the older synchronous calls below
 * that.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WebViewCookieUtils {

    public static String getCookieDomain(String url) {
        // A null or empty url falls back to the configured sync URL; an IP host is returned as it
        // is, because NetUtils.getDomain is skipped for addresses.
        String host = TextUtils.isEmpty(url) ? NetkitConfig.getConfigNetwork().lotteryCookieSyncUrl : url;
        host = NetUtils.obtainHost(host);
        if (NetUtils.isIpAddress(host)) {    //IP 地址直接作为域名
            return host;
        }
        return NetUtils.getDomain(host);
    }

    public synchronized static void clearCookie() {
        // Returns early when NetKitApplication has no context, because
        // CookieSyncManager.createInstance is given that context.
        if (NetKitApplication.getContext() == null) {
            return;
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(NetKitApplication.getContext());
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns cookie acceptance off before clearing, and it stays off after this method;
        // syncCookie sets it back to true.
        cookieManager.setAcceptCookie(false);
        cookieManager.removeExpiredCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The removal callbacks arrive asynchronously and only log the result, and flush then
            // persists the store; when hasCookies is false, neither removal is started.
            if (cookieManager.hasCookies()) {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        if (value) {
                            LogUtils.d("removeSessionCookies is success");
                        } else {
                            LogUtils.d("removeSessionCookies is failed");
                        }
                    }
                });
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        if (value) {
                            LogUtils.d("removeAllCookies is success");
                        } else {
                            LogUtils.d("removeAllCookies is failed");
                        }
                    }
                });
            }
            cookieManager.flush();
        } else {
            // Pre-Lollipop path: synchronous removals, followed by a sync through
            // CookieSyncManager.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        }
    }

    /**
     * 判断是否登录状态
     */
    public synchronized static boolean isEbuyPassportLogin(Context context, String url) {
        String def = getCookieDomain(url);
        String host = TextUtils.isEmpty(url) ? def : NetUtils.obtainHost(url);
        List<HttpCookie> cookies = VolleyRequestController.getInstance().getHttpCookieList();
        if (cookies != null && !cookies.isEmpty()) {
            List<HttpCookie> cookies_temp = new ArrayList<>(cookies);
            for (HttpCookie cookie : cookies_temp) {
                String domain = cookie.getDomain();
                if (TextUtils.isEmpty(domain)) {
                    domain = def;
                }
                // Login is judged only by whether a cookie named exactly TGC is present, and the
                // method returns at the first one found; the resolved domain is used only in the
                // log line.
                if (!TextUtils.isEmpty(cookie.getName()) && "TGC".equals(cookie.getName())) {
                    return true;
                }
                LogUtils.d("WebViewUtils", cookie.getName() + "_domain=" + domain);
            }
        }
        return false;
    }

    public synchronized static void syncCookie(Context context) {
        syncCookie(context, null);
    }

    /**
     * 同步 HttpClient 的 cookie 到 webview 的 cookie 中
     */
    public synchronized static void syncCookie(Context context, String url) {
        String def = getCookieDomain(url);
        String host = TextUtils.isEmpty(url) ? def : NetUtils.obtainHost(url);
        List<HttpCookie> cookies = VolleyRequestController.getInstance().getHttpCookieList();
        if (cookies != null && !cookies.isEmpty()) {
            List<HttpCookie> cookies_temp = new ArrayList<>(cookies);
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // Acceptance is turned back on here because clearCookie leaves it off.
            cookieManager.setAcceptCookie(true);
            for (HttpCookie cookie : cookies_temp) {
                String domain = cookie.getDomain();
                if (TextUtils.isEmpty(domain)) {
                    domain = def;
                }
                LogUtils.d("WebViewUtils", cookie.getName() + "_domain=" + domain);
                // Cookies are skipped if their name, trimmed, equals JSESSIONID in any case, if
                // their name contains -1002, or if their value contains DEL.
                if ("JSESSIONID".equalsIgnoreCase(cookie.getName().trim())) {
                    continue;
                }
                if (cookie.getName().contains("-1002")) {
                    continue;
                }
                if (cookie.getValue().contains("DEL")) {
                    continue;
                }
                // On API 11 and older, a leading dot is removed from domains longer than two
                // characters, so .a.b becomes a.b.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB && domain.startsWith(".") && domain.length() > 2) {
                    domain = domain.substring(1);
                }
                // Only name=value is written, so the HttpCookie's path, expiry, Secure and
                // HttpOnly attributes are not carried into the WebView.
                cookieManager.setCookie(domain, cookie.getName() + "=" + cookie.getValue());
            }
            LogUtils.d("WebViewUtils", "cookie synced, host=" + host);
            // The sync pushes the cookies set above through CookieSyncManager; it runs only when
            // the controller's list was non-empty.
            cookieSyncManager.sync();
        }
    }

}
