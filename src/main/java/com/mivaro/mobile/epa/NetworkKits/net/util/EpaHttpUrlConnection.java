package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.Date;
import java.util.List;

/**
 * The one cookie store that the payment network calls share, filled from Set-Cookie headers, from
 * the host's cookie store and from the web view, and read back as a Cookie header.
 */
public class EpaHttpUrlConnection {
    private static CookieStore cookieStore = new BasicCookieStore();

    public static synchronized CookieStore getCookieStore() {
        return cookieStore;
    }

    public static synchronized void setCookieStore(CookieStore store) {
        cookieStore = store != null ? store : new BasicCookieStore();
    }

    public static synchronized void clearCookieStore() {
        cookieStore.clear();
    }

    /** Adds (or replaces, by name and domain) every cookie of the given store. */
    public static synchronized void createOrUpdateCookieStore(CookieStore store) {
        if (store == null || store == cookieStore) {
            return;
        }
        for (Cookie cookie : store.getCookies()) {
            cookieStore.addCookie(cookie);
        }
    }

    /** Adds cookies given as Set-Cookie strings; a string without a domain gets none. */
    public static void createOrUpdateCookieStore(List<String> setCookies) {
        createOrUpdateCookieStore(setCookies, null);
    }

    /** Adds cookies given as Set-Cookie strings; the url's host is the domain of those without one. */
    public static synchronized void createOrUpdateCookieStore(List<String> setCookies, String url) {
        if (setCookies == null) {
            return;
        }
        String host = hostOf(url);
        for (String header : setCookies) {
            if (TextUtils.isEmpty(header)) {
                continue;
            }
            List<HttpCookie> parsed;
            try {
                parsed = HttpCookie.parse(header.trim());
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (HttpCookie c : parsed) {
                BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
                String domain = c.getDomain() != null ? c.getDomain() : host;
                if (domain != null) {
                    cookie.setDomain(domain.startsWith(".") ? domain.substring(1) : domain);
                }
                cookie.setPath(c.getPath() != null ? c.getPath() : "/");
                cookie.setSecure(c.getSecure());
                if (c.getMaxAge() >= 0) {
                    cookie.setExpiryDate(new Date(System.currentTimeMillis() + c.getMaxAge() * 1000L));
                }
                cookieStore.addCookie(cookie);
            }
        }
    }

    /** "name=value; name2=value2" of the live cookies whose domain matches the url's host. */
    public static synchronized String getCookieStoreStr(String url) {
        String host = hostOf(url);
        boolean secureUrl = TextUtils.isEmpty(url) || url.regionMatches(true, 0, "https:", 0, 6);
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.isExpired(now) || (cookie.isSecure() && !secureUrl)) {
                continue;
            }
            String domain = cookie.getDomain();
            if (host != null && domain != null && !(host.equals(domain) || host.endsWith("." + domain))) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    /** The system's HTTP proxy (http.proxyHost/http.proxyPort), or null for a direct connection. */
    public static Proxy getProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(proxyHost)) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 80;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, port));
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return (agent == null ? "" : agent + " ") + "EPA-Android";
    }

    /** The risk token of this device, sent as appToken. */
    public static String getAppToken() {
        return RiskTokenUtil.getInstance().getToken();
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
