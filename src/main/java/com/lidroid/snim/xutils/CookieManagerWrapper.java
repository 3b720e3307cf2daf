package com.lidroid.snim.xutils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies of the app's HTTP traffic: one store that HttpManager's client reads and writes
 * through {@link #COOKIE_JAR}, and that web and download code reads with getCookie.
 */
public final class CookieManagerWrapper {

    public static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static volatile boolean hasLoginCookie;

    public static Context context;

    public static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
                httpCookie.setDomain(cookie.domain());
                httpCookie.setPath(cookie.path());
                httpCookie.setSecure(cookie.secure());
                httpCookie.setHttpOnly(cookie.httpOnly());
                if (cookie.persistent()) {
                    httpCookie.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
                }
                cookieManager.getCookieStore().add(url.uri(), httpCookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            for (HttpCookie httpCookie : cookieManager.getCookieStore().get(url.uri())) {
                if (!matchesRequest(url.uri(), httpCookie)) {
                    continue;
                }
                Cookie cookie = Cookie.parse(url, httpCookie.getName() + "=" + httpCookie.getValue());
                if (cookie != null) {
                    result.add(cookie);
                }
            }
            return result;
        }
    };

    private static boolean matchesRequest(URI uri, HttpCookie cookie) {
        if (cookie.getSecure() && !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String cookiePath = cookie.getPath();
        if (TextUtils.isEmpty(cookiePath)) {
            return true;
        }
        String path = uri.getRawPath();
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }
        return path.startsWith(cookiePath) && (path.length() == cookiePath.length()
                || cookiePath.endsWith("/") || path.charAt(cookiePath.length()) == '/');
    }

    public static void initCookieManager(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    /**
     * The cookies that a request to the url would carry, as a Cookie header value, or null.
     */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URI uri = URI.create(url);
            List<HttpCookie> cookies = cookieManager.getCookieStore().get(uri);
            if (cookies.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                if (!matchesRequest(uri, cookie)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            return sb.length() > 0 ? sb.toString() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Keeps the Set-Cookie headers of the response under the url.
     */
    public static void setCookies(String url, HttpResponse response) {
        if (TextUtils.isEmpty(url) || response == null) {
            return;
        }
        try {
            Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie",
                    response.getBaseResponse().headers("Set-Cookie"));
            cookieManager.put(URI.create(url), headers);
        } catch (Exception e) {
            // a malformed url or cookie keeps nothing
        }
    }

    public static void removeAllCookies() {
        cookieManager.getCookieStore().removeAll();
        hasLoginCookie = false;
    }

    public static boolean hasLoginCookie() {
        return hasLoginCookie;
    }

    public static void setHasLoginCookie(boolean has) {
        hasLoginCookie = has;
    }
}
