/*
 * Moves cookies between the app's Apache HttpClient cookie stores, obtained from
 * PayKernelApplication, and the WebView CookieManager. syncCookie copies a store into the WebView,
 * skipping session-id and DEL-marked cookies. setCookie parses the WebView's cookies for a URL
 * back into the auth or IFAA store under the configured domain. clearCookie turns cookie
 * acceptance off and drops session and expired cookies, while syncCookie turns acceptance back on,
 * so the WebView accepts no cookies after clearCookie until the next sync. getWebViewDeviceFpInter
 * supplies the fingerprint object exposed to pages.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpTokenCallback;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetUtils;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * WebView cookie工具类
 */
@SuppressWarnings("deprecation")
public class WebViewCookieUtils {

    /**
     * An empty URL falls back to the configured SDK service URL. IP hosts are returned as they
     * are; other hosts are reduced through NetUtils.getDomain.
     */
    public static String getCookieDomain(String mUrl) {
        String url;
        if (TextUtils.isEmpty(mUrl)) {
            url = ConfigNetwork.getInstance().sdkServiceUrl;
        } else {
            url = mUrl;
        }
        String domain = NetUtils.obtainHost(url);
        if (!NetUtils.isIpAddress(domain)) {
            domain = NetUtils.getDomain(domain);
        }
        return domain;
    }

    /**
     * 清除cookie
     */
    public static synchronized void clearCookie() {
        // Returns without touching cookies when the application instance is not available.
        if (PayKernelApplication.getInstance() == null) {
            return;
        }
        CookieSyncManager.createInstance(PayKernelApplication.getInstance());
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        // Acceptance stays off until syncCookie enables it again; persistent cookies that have not
        // expired are kept.
        cookieManager.setAcceptCookie(false);
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static DeviceFpInter getWebViewDeviceFpInter() {
        DeviceFpInter ret = null;
        // Prefers the application's fingerprint object. Otherwise it returns a stub whose methods
        // do nothing and return null, so the JavaScript bridge always gets a non-null object.
        if (PayKernelApplication.getEbuyFpInter() != null) {
            LogUtils.d("WebViewUtils", "addJavascriptInterface\u3000==  token:"
                    + PayKernelApplication.getEbuyFpInter().getToken());
            ret = PayKernelApplication.getEbuyFpInter();
        } else {
            LogUtils.d("WebViewUtils", "addJavascriptInterface\u3000==  init DeviceFpInter");
            ret = new DeviceFpInter() {

                @Override
                public void init(Context context, String signKey, DeviceFp.ENV env, String channel) {
                }

                @Override
                public void getToken(FpTokenCallback callback) {
                }

                @Override
                public String getToken() {
                    return null;
                }

                @Override
                public String collect(String s, int i) {
                    return null;
                }
            };
        }
        return ret;
    }

    public static void setCookie(String url, boolean isNeedMergeAuthSid) {
        CookieManager cookieManager = CookieManager.getInstance();
        String mCookie = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(mCookie)) {
            // Splits the header-style string on semicolons. For example, "a=1; t=x=y" gives key a
            // with value 1 and key t with value x=y, because only the first equals sign separates
            // key from value.
            String[] cookie = mCookie.split(";");

            for (int i = 0; i < cookie.length; i++) {
                String eachCookie = cookie[i];
                if (!TextUtils.isEmpty(eachCookie)) {
                    int indexName = eachCookie.indexOf("=");
                    // Entries with no equals sign, or that start with one, are skipped.
                    if (indexName <= 0) {
                        continue;
                    }

                    String key = eachCookie.substring(0, indexName).trim();
                    int len = eachCookie.length();
                    String value = "";
                    if (indexName < len) {
                        value = eachCookie.substring(indexName + 1, len).trim();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        BasicClientCookie scookie = new BasicClientCookie(key, value);
                        // The WebView's domain is not kept; every copied cookie gets
                        // ConfigNetwork's COOKIEDOMAIN.
                        scookie.setDomain(ConfigNetwork.getInstance().COOKIEDOMAIN);
                        // true adds the cookie to the auth store, false to the IFAA store.
                        if (isNeedMergeAuthSid) {
                            PayKernelApplication.getAuthCookieStore().addCookie(scookie);
                        } else {
                            LogUtils.d("----", key + "---" + value);
                            PayKernelApplication.getIfaaCookieStore().addCookie(scookie);
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步
     * 
     * @param context
     *            上下文
     */
    public static synchronized void syncCookie(Context context) {
        syncCookie(context, null, false);
    }

    /**
     * 
     * @param context
     *            上下文
     */
    public static synchronized void syncShanTanCookie(Context context) {
        syncCookie(context, null, true);
    }

    /**
     * 同步
     * 
     * @param context
     * @param url
     * @param isSingleUse
     *            为true时同步PwdCookieStore中的cookie
     */
    public static synchronized void syncCookie(Context context, String url, boolean isSingleUse) {

        String defaultDomain = getCookieDomain(url);
        // domain is used only for the final log line; defaultDomain fills in cookies that carry no
        // domain.
        String domain = TextUtils.isEmpty(url) ? defaultDomain : NetUtils.obtainHost(url);

        CookieStore cookieStore;
        if (isSingleUse) {
            cookieStore = PayKernelApplication.getPwdCookieStore();
        } else {
            cookieStore = PayKernelApplication.getCookies();
        }
        // Returns before enabling cookie acceptance when the chosen store is missing.
        if (cookieStore == null) {

            return;
        }
        List<Cookie> ctmpCookies = cookieStore.getCookies();
        // Iterates a copy, so later changes to the store do not disturb the loop.
        List<Cookie> mCookies = new ArrayList<Cookie>(ctmpCookies);

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        for (Cookie cookie : mCookies) {
            String cdomain = cookie.getDomain();
            if (TextUtils.isEmpty(cdomain)) {
                cdomain = defaultDomain;
            }
            LogUtils.d("WebViewUtils", cookie.getName() + "=" + cookie.getValue() + "_domain=" + cdomain);
            // Skips JSESSIONID and eppsSid (matched case-insensitively after trimming), names
            // containing -1002, and values containing DEL.
            if ("JSESSIONID".equalsIgnoreCase(cookie.getName().trim())
                    || "eppsSid".equalsIgnoreCase(cookie.getName().trim()) || cookie.getName().contains("-1002")
                    || cookie.getValue().contains("DEL")) {

            } else {
                // On API 11 and below a leading dot is dropped, so .example.com becomes
                // example.com; a domain of two characters or fewer is left alone.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB && cdomain.startsWith(".") && cdomain.length() > 2) {
                    cdomain = cdomain.substring(1);
                }
                // The domain serves as the URL argument and only name=value is set, so the stored
                // cookie's path, expiry and secure flag are not carried over.
                mCookieManager.setCookie(cdomain, cookie.getName() + "=" + cookie.getValue());
            }
        }
        LogUtils.d("WebViewUtils", "cookie=" + mCookieManager.getCookie(domain));
        // Flushes the copied cookies through CookieSyncManager, which older Android versions use
        // to persist them.
        cookieSyncManager.sync();
    }

}
