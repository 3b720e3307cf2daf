/*
 * Holds HTTP cookies for the network layer by passing every CookieStore operation to a
 * java.net.CookieManager. The manager is built with a null store, so it uses its default in-memory
 * store, and with the ACCEPT_ALL policy. Cookies can be added one at a time or as lists, keyed by
 * URI, URL string or header-format string. addList also copies the list, as deduplicated cookie
 * strings, into EpaHttpUrlConnection's store through syncCookieStore. Header helpers read a Cookie
 * header for a URL and save cookies from response headers, and getInstance hands out a shared
 * instance.
 */
package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaHurlCookieStr;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie工具类
 */
public class CookieUtil implements CookieStore  {
    /**
     * Public and non-final. Each method recreates it with the same settings whenever it finds it
     * null.
     */
    public CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /**
     * Empty or null input gives null. A malformed string makes URI.create throw
     * IllegalArgumentException, which the callers in this class do not catch.
     */
    public static URI toURI(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        else
            return URI.create(url);
    }

    /**同步CookieStore
     * @param uri
     * @param cookies
     */
    public static synchronized void syncCookieStore(URI uri, List<HttpCookie> cookies) {
        // A null or empty list does nothing.
        if (cookies == null || cookies.isEmpty())
            return;

        // A null URI passes a null url on to createOrUpdateCookieStore.
        String url = null;
        if (uri != null)
            url = uri.toString();

        final List<String> cookiesStr = new ArrayList<String>();

        // Holds the list's monitor while iterating, so code that also synchronizes on this list
        // cannot change it mid-loop.
        synchronized (cookies) {
            for (HttpCookie cookie : cookies) {
                String s_cookie = new EpaHurlCookieStr(cookie).toCookieStr();
                if (TextUtils.isEmpty(s_cookie))
                    continue;

                // Duplicate strings are kept once, in first-seen order. For example, cookies
                // rendering as "a=1", "a=1", "b=2" send ["a=1","b=2"].
                if (!cookiesStr.contains(s_cookie))
                    cookiesStr.add(s_cookie);
            }
        }

        // The whole deduplicated list goes over in one call, together with the URL.
        EpaHttpUrlConnection.createOrUpdateCookieStore(cookiesStr, url);
    }

    /**Cookie字符转化为HttpCookie
     * @param cookieStr
     * @return
     */
    public static HttpCookie cookieStr2HttpCookie(String cookieStr) {
        // Empty input returns null without building an EpaHurlCookieStr.
        if (TextUtils.isEmpty(cookieStr))
            return null;

        EpaHurlCookieStr str = new EpaHurlCookieStr(cookieStr);

        return str.toHttpCookie();
    }

    /**HttpCookie转化为Cookie字符
     * @param cookie
     * @return
     */
    public static String httpCookie2CookieStr(HttpCookie cookie) {
        // A null cookie gives an empty string, not null.
        if (cookie == null)
            return "";

        EpaHurlCookieStr str = new EpaHurlCookieStr(cookie);

        return str.toCookieStr();
    }

    /**
     * volatile makes the double-checked locking in getInstance hand every thread a fully built
     * instance. The public constructor still allows separate instances, each with its own store.
     */
    public static volatile CookieUtil sharedInstance;

    public static CookieUtil getInstance() {
        if (sharedInstance == null) {
            synchronized (CookieUtil.class) {
                if (sharedInstance == null)
                    sharedInstance = new CookieUtil();
            }
        }

        return sharedInstance;
    }

    public CookieUtil() {
    }

    /**添加Cookie项目（HttpCookie对象）
     * @param uri
     * @param cookie
     */
    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // Writes only to the manager's store. Unlike addList, it does not call syncCookieStore.
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        CookieStore cookieStore = cookieManager.getCookieStore();
        cookieStore.add(uri, cookie);
    }

    /**添加Cookie项目（HttpCookie对象）
     * @param url 请求URL
     * @param cookie
     */
    public synchronized void add(String url, HttpCookie cookie) {
        // toURI gives null for an empty url, and that null is passed on to the store as is.
        add(toURI(url), cookie);
    }

    /**添加cookie列表
     * @param uri
     * @param cookies
     */
    public synchronized void addList(URI uri, List<HttpCookie> cookies) {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        if (cookies != null && !cookies.isEmpty()) {
            CookieStore cookieStore = cookieManager.getCookieStore();
            for (HttpCookie cookie : cookies) {
                // Null entries are skipped for the store, but syncCookieStore receives the
                // original unfiltered list.
                if (cookie == null)
                    continue;

                cookieStore.add(uri, cookie);
            }
        }

        // Runs even for a null or empty list, in which case syncCookieStore returns at once.
        syncCookieStore(uri, cookies);
    }

    /**添加cookie列表
     * @param url 请求URL
     * @param cookies
     */
    public synchronized void addList(String url, List<HttpCookie> cookies) {
        addList(toURI(url), cookies);
    }

    /**添加Cookie项目
     * @param uri
     * @param cookie HTTP头格式字符（"Set-Cookie: ","Cookie: "后面的字符）
     * set-cookie｜Cookie字段HTTP头格式字符中包括的字段：
     * Expires，Domain，Secure，HttpOnly，path
     */
    public synchronized void add(URI uri, String cookie) {
        if (TextUtils.isEmpty(cookie))
            return;

        // A string that yields no HttpCookie is dropped silently.
        HttpCookie httpCookie = cookieStr2HttpCookie(cookie);
        if (httpCookie != null)
            add(uri, httpCookie);
    }

    /**添加Cookie项目
     * @param url 请求URL
     * @param cookie HTTP头格式字符（"Set-Cookie: "，"Cookie: "后面的字符）
     * set-cookie｜Cookie字段HTTP头中包括字段：
     * Expires，Domain，Secure，HttpOnly，path
     */
    public synchronized void add(String url, String cookie) {
        add(toURI(url), cookie);
    }

    /**获取某URL对应的Cookie
     * @param uri
     * @return
     * 与URL对应的Cookie
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // A null URI gets an empty list instead of being passed to the store.
        if (uri == null)
            return new ArrayList<>();

        // A newly created manager has an empty store, so an empty list is returned without
        // querying it.
        if (cookieManager == null) {
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            return new ArrayList<>();
        }

        return cookieManager.getCookieStore().get(uri);
    }

    /**根据URL获取相应Cookie
     * @param url 请求URL
     * @return 与URL对应的Cookie
     */
    public synchronized List<HttpCookie> get(String url) {
        return get(toURI(url));
    }

    @Override
    public List<HttpCookie> getCookies() {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        // A null from the store is replaced with an empty list, so callers can iterate without
        // checking.
        if (cookies == null)
            return new ArrayList<>();

        return cookies;
    }

    @Override
    public synchronized List<URI> getURIs() {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        return cookieManager.getCookieStore().getURIs();
    }

    /**
     * 根据Url获取相应的Cookie，返回格式为Cookie: HTTP头格式字符列表
     *
     * @param uri
     * @param requestHeaders
     * @return 与URI对应的Cookie
     * @throws IOException
     */
    public synchronized Map<String, List<String>> get(String uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        // Returns null, not an empty map, for an empty uri or null headers.
        if (TextUtils.isEmpty(uri) || requestHeaders == null)
            return null;

        Map<String, List<String>> map = new HashMap<String, List<String>>();
        // CookieManager.get builds request headers from the stored cookies that match the URI.
        // Only its "Cookie" entry is copied, so the result is either empty or holds just that key.
        Map<String, List<String>> cookies = cookieManager.get(URI.create(uri), requestHeaders);
        if (cookies != null && !cookies.isEmpty()) {
            List<String> c = cookies.get("Cookie");
            map.put("Cookie", c);
        }
        return map;
    }

    /**根据URL获取对应的cookie，返回格式为Cookie: HTTP头字符
     * @param uri
     * @return cookie字段HTTP头字符，不包括“Cookie: ”
     * @throws IOException
     */
    public synchronized String getCookieList(String uri) throws IOException {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        if (TextUtils.isEmpty(uri))
            return null;

        // An empty header map is passed, so the result depends only on the stored cookies.
        Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
        Map<String, List<String>> cookies = cookieManager.get(URI.create(uri), requestHeaders);
        StringBuilder builder = new StringBuilder();
        if (cookies != null && !cookies.isEmpty()) {
            List<String> cookieList = cookies.get("Cookie");
            // Values are joined with ";" and no space. For example, "a=1" and "b=2" give
            // "a=1;b=2", and no cookies give "".
            for (String cookie : cookieList) {
                if (builder.length() != 0)
                    builder.append(";");

                builder.append(cookie);
            }
        }

        return builder.toString();
    }

    /**
     * 根据URL保存响应头中的Cookie
     *
     * @param uri
     * @param responseHeaders
     * @throws IOException
     */
    public synchronized void put(String uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        // An empty uri is ignored. Any exception from parsing the uri or storing cookies is logged
        // and swallowed, so this method does not throw despite its declaration.
        if (!TextUtils.isEmpty(uri)) {
            try {
                cookieManager.put(URI.create(uri), responseHeaders);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**移除某条Cookie
     * @param uri
     * @param cookie
     * @return
     */
    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // A null manager is recreated and true is returned, although nothing was removed.
        if (cookieManager == null) {
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            return true;
        } else {
            return cookieManager.getCookieStore().remove(uri, cookie);
        }
    }

    /**移除某条Cookie
     * @param url 请求URL
     * @param cookie 需要移除的Cookie
     * @return 是否删除成功
     */
    public synchronized boolean remove(String url, HttpCookie cookie) {
        return remove(toURI(url), cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // As with remove, a null manager is recreated and true is returned with nothing cleared.
        if (cookieManager == null) {
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            return true;
        } else {
            return cookieManager.getCookieStore().removeAll();
        }
    }

    public CookieStore getCookieStore(){
        if (cookieManager == null)
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        // Returns the manager's own store, so cookies added through it bypass syncCookieStore.
        return cookieManager.getCookieStore();
    }
}
