package com.mivaro.facedetectmanager.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Keeps the face service's cookies in the system CookieManager, so requests and redirects of
 * the face flows carry the same session as the app's web pages.
 */
public class CookieManagerWrapper {

    /**
     * The cookies stored for url as one "a=1; b=2" header value, or null when there are none.
     */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Stores every Set-Cookie of the reply under url.
     */
    public static void setCookies(String url, HttpResponse response) {
        if (TextUtils.isEmpty(url) || response == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (Header header : response.getHeaders("Set-Cookie")) {
            cookieManager.setCookie(url, header.getValue());
        }
        cookieManager.flush();
    }
}
