/*
 * Copies cookies from the Volley request controller's cookie store into the WebView's
 * CookieManager so WebView requests carry the same cookies as the network layer. It returns early
 * when a default CookieHandler is installed, when NetKitApplication has no context or when the
 * store is missing or empty. It then skips some cookies and persists the rest in a way that
 * depends on the API level.
 */
package com.mivaro.epa_plugin.webview.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.kits.utils.LogUtils
import java.net.CookieHandler

object CookieUtils {
    /**
     * Synchronized on the object, so concurrent calls run one after another and their setCookie
     * writes never interleave.
     */
    @Synchronized
    fun syncCookie(context: Context, loadUrl: String) {

        if (CookieHandler.getDefault() != null) {
            return
        }

        if (NetKitApplication.getContext() == null) {
            return
        }
        LogUtils.d("WebViewUtils", "start syncCookie")
        LogUtils.d("WebViewUtils", "CookieManager:" + (CookieHandler.getDefault() == null))
        val domain = UrlUtils.getHostDomain(loadUrl)
        val volleyRequestController = VolleyRequestController.getInstance()
        val cookieStore = volleyRequestController.cookieStore ?: return

        val cookies = cookieStore.cookies
        if (cookies == null || cookies.isEmpty()) {
            return
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        var keyDomain: String
        for (cookie in cookies) {
            // A cookie without its own domain is written under the domain UrlUtils derives from
            // loadUrl.
            keyDomain = if (TextUtils.isEmpty(cookie.domain)) domain else cookie.domain
            LogUtils.d("WebViewUtils", cookie.name + "_domain=" + keyDomain)
            // Names containing "-1002", values containing "DEL" and the name TGC in any letter
            // case are skipped and never reach the WebView.
            if (cookie.name.contains("-1002") ||
                cookie.value.contains("DEL") ||
                cookie.name.toUpperCase() == "TGC") {
                continue
            }
            // Only name=value is written, so path, expiry and other attributes are not carried
            // over.
            cookieManager.setCookie(keyDomain, cookie.name + "=" + cookie.value)
        }
        LogUtils.d("WebViewUtils", "cookie synced for " + domain)
        // From Lollipop on, flush persists the cookies; older versions create a CookieSyncManager
        // with the context and call sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.createInstance(context).sync()
        }
    }
}
