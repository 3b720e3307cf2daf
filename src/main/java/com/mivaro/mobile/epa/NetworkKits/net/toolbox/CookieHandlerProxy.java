/*
 * Routes cookies for java.net connections through the Android webkit cookie jar, while also
 * keeping them in the CookieStore of the inherited CookieManager. put copies every Set-Cookie and
 * Set-Cookie2 value into webkit and then into that store. get builds the Cookie request header
 * from webkit alone, so webkit decides what outgoing requests carry. The add helpers turn cookies
 * into header strings and send them through put as a one-entry Set-Cookie map, while the listing
 * and per-url deletion methods work only on the store. getInstance hands out one shared instance,
 * built lazily.
 */
package com.mivaro.mobile.epa.NetworkKits.net.toolbox;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.EpaHurlCookieStr;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieHandlerProxy extends CookieManager {

    /**
     * Assigned only under the class lock in getInstance; volatile so that a thread which skips the
     * lock never sees a partly built instance.
     */
    public static volatile CookieHandlerProxy instance;
    /**
     * Set only by the no-argument constructor; while it is null, put and get fall through to the
     * plain CookieManager behaviour.
     */
    public android.webkit.CookieManager mWebkitCookieManager;

    /**
     * 使用指定的CookieStore，策略固定为ACCEPT_ALL
     */
    public CookieHandlerProxy(CookieStore store, CookiePolicy policy) {
        // The policy argument is not used and mWebkitCookieManager stays null, so an instance made
        // here keeps cookies only in the given store.
        super(store, CookiePolicy.ACCEPT_ALL);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static CookieHandlerProxy getInstance() {
        if (instance == null) {
            synchronized (CookieHandlerProxy.class) {
                if (instance == null) {
                    instance = new CookieHandlerProxy();
                }
            }
        }
        return instance;
    }

    public static String tag = "CookieHandlerProxy";

    public CookieHandlerProxy() {
        // A null store makes the superclass create its own in-memory store, which getCookieStore
        // then returns.
        super(null, CookiePolicy.ACCEPT_ALL);
        LogUtils.d(tag, "CookieHandlerProxy");
        mWebkitCookieManager = android.webkit.CookieManager.getInstance();
        // The webkit cookie manager is process-wide, so this switches on cookie acceptance for
        // every WebView in the app as well.
        mWebkitCookieManager.setAcceptCookie(true);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        LogUtils.d(tag, "put");
        if (mWebkitCookieManager == null) {
            LogUtils.d(tag, "put mWebkitCookieManager is null");
            super.put(uri, responseHeaders);
            return;
        }
        // With webkit present, a null uri or header map is dropped silently and nothing reaches
        // the store either; get answers the same case by throwing.
        if (uri == null || responseHeaders == null) {
            LogUtils.d(tag, "put Argument is null");
            return;
        }
        String urlString = uri.toString();
        // Each header value is handed to webkit unparsed, keyed by the full uri string.
        List<String> cookies = responseHeaders.get("Set-Cookie");
        if (cookies != null) {
            LogUtils.d(tag, "put Set-Cookie:" + cookies.toString());
            for (String cookie : cookies) {
                if (mWebkitCookieManager != null) {
                    mWebkitCookieManager.setCookie(urlString, cookie);
                }
            }
        }
        cookies = responseHeaders.get("Set-Cookie2");
        if (cookies != null) {
            LogUtils.d(tag, "put Set-Cookie2:" + cookies.toString());
            for (String cookie : cookies) {
                if (mWebkitCookieManager != null) {
                    mWebkitCookieManager.setCookie(urlString, cookie);
                }
            }
        }
        LogUtils.d(tag, "put end");
        // The same headers also go to the inherited store, which is the only source for
        // getAllCookie, getCookieByUrl and deleteCookieByUrl.
        super.put(uri, responseHeaders);
    }

    /**
     * 添加cookie
     */
    public synchronized void addCookie(URI uri, HttpCookie httpCookie) {
        // Reuses addCookie(URI, String), which also returns early when the converted string comes
        // out empty.
        if (httpCookie == null) return;
        addCookie(uri, toCookieString(httpCookie));
    }

    /**
     * 将Cookie List添加到指定url中
     */
    public synchronized void addHttpCookieList(String url, List<HttpCookie> httpCookies) {
        if (httpCookies == null || httpCookies.isEmpty()) return;
        addHttpCookieList(CookieUtil.toURI(url), httpCookies);
    }

    /**
     * 将Cookie List添加到指定url中
     */
    public synchronized void addHttpCookieList(URI uri, List<HttpCookie> httpCookies) {
        if (httpCookies == null || httpCookies.isEmpty()) return;
        List<String> cookies = new ArrayList<>();
        for (HttpCookie httpCookie : httpCookies) {
            String cookie = toCookieString(httpCookie);
            // Example: three cookies where two convert to the same string give a two-entry list,
            // so there is one Set-Cookie value per distinct non-empty string.
            if (!TextUtils.isEmpty(cookie) && !cookies.contains(cookie)) {
                cookies.add(cookie);
            }
        }
        // All strings go through a single put call, so webkit and the store receive them in list
        // order.
        addHttpCookieStrList(uri, cookies);
    }

    /**
     * 将cookie List字符串 添加到指定url中
     */
    public synchronized void addHttpCookieStrList(String url, List<String> cookies) {
        // Unlike the URI overload, this one rejects an empty url before it is converted.
        if (TextUtils.isEmpty(url) || cookies == null || cookies.isEmpty()) return;
        LogUtils.d(tag, "url: " + url + ", cookies: " + cookies.toString());
        addHttpCookieStrList(CookieUtil.toURI(url), cookies);
    }

    /**
     * 将cookie List字符串 添加到指定uri中
     */
    public synchronized void addHttpCookieStrList(URI uri, List<String> cookies) {
        if (cookies == null || cookies.isEmpty()) return;
        try {
            LogUtils.d(tag, "uri: " + (uri != null ? uri.toString() : "") + ", cookies: " + cookies.toString());
            put(uri, Collections.singletonMap("Set-Cookie", cookies));
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The header format comes entirely from EpaHurlCookieStr, and every HttpCookie overload
     * depends on it.
     */
    public final String toCookieString(HttpCookie httpCookie) {
        return new EpaHurlCookieStr(httpCookie).toCookieStr();
    }

    /**
     * 添加cookie
     */
    public synchronized void addCookie(String url, HttpCookie httpCookie) {
        if (httpCookie == null || TextUtils.isEmpty(url)) return;
        addCookie(url, toCookieString(httpCookie));
    }

    /**
     * 添加cookie
     */
    public synchronized void addCookie(String url, String cookie) {
        // An empty url passes this check and goes to CookieUtil.toURI as it is.
        if (TextUtils.isEmpty(cookie)) return;
        LogUtils.d(tag, "url: " + url + ", cookie: " + cookie);
        addCookie(CookieUtil.toURI(url), cookie);
    }

    /**
     * 添加cookie字符串，可直接用于http请求
     */
    public synchronized void addCookie(URI uri, String cookie) {
        if (TextUtils.isEmpty(cookie)) return;
        try {
            LogUtils.d(tag, "uri: " + (uri != null ? uri.toString() : "") + ", cookie: " + cookie);
            // The map has exactly one key, so put finds no Set-Cookie2 entry.
            put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList(cookie)));
        } catch (IOException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 删除所有cookie
     */
    public synchronized void deleteAllCookie() {
        // Clears webkit as well as the CookieStore, since get reads only from webkit.
        if (mWebkitCookieManager != null) {
            // Webkit removal runs asynchronously; passing null means no callback is told when it
            // finishes.
            mWebkitCookieManager.removeAllCookies(null);
        }
        CookieStore cookieStore = getCookieStore();
        if (cookieStore != null) {
            cookieStore.removeAll();
        }
    }

    /**
     * 删除相应url的cookie
     */
    public synchronized void deleteCookieByUrl(String url) {
        CookieStore cookieStore = getCookieStore();
        if (cookieStore == null) return;
        try {
            URL url1 = new URL(url);
            // A malformed url throws MalformedURLException, a kind of IOException, so it is only
            // logged.
            List<HttpCookie> httpCookies = getCookieByUrl(url);
            if (httpCookies.isEmpty()) return;
            for (HttpCookie httpCookie : httpCookies) {
                // Each cookie is removed under the same URI it was looked up with; webkit keeps
                // its copies, and get can still send them.
                cookieStore.remove(url1.toURI(), httpCookie);
            }
        } catch (IOException e) {
            LogUtils.logException(e);
        } catch (URISyntaxException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The requestHeaders map is only null-checked, not read; if webkit has nothing for the url, an
     * empty map is returned and no Cookie header is added.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        LogUtils.d(tag, "get start");
        if (mWebkitCookieManager == null) {
            LogUtils.d(tag, "get mWebkitCookieManager is null");
            return super.get(uri, requestHeaders);
        }
        if (uri == null || requestHeaders == null) {
            LogUtils.d(tag, "get Argument is null");
            throw new IllegalArgumentException("Argument is null");
        }
        String urlString = uri.toString();
        Map<String, List<String>> cookieHeaders = new HashMap<>();
        // Webkit returns every cookie for the url as one "a=1; b=2" string, which becomes the
        // single value of the Cookie header.
        String cookie = mWebkitCookieManager.getCookie(urlString);
        if (cookie != null) {
            cookieHeaders.put("Cookie", Arrays.asList(new String[]{cookie}));
        }
        LogUtils.d(tag, "get end");
        return cookieHeaders;
    }

    /**
     * 获得所有cookie
     */
    public synchronized List<HttpCookie> getAllCookie() {
        CookieStore cookieStore = getCookieStore();
        List<HttpCookie> httpCookies = null;
        if (cookieStore != null) {
            httpCookies = cookieStore.getCookies();
        }
        // Never returns null: with no store or nothing stored, the caller gets a new empty
        // ArrayList.
        return httpCookies == null ? new ArrayList<HttpCookie>() : httpCookies;
    }

    /**
     * 获得相应url对应的所有cookie
     */
    public synchronized List<HttpCookie> getCookieByUrl(String url) {
        List<HttpCookie> httpCookies = null;
        CookieStore cookieStore = getCookieStore();
        URL url1;
        try {
            // A url that cannot be parsed, or cannot become a URI, is logged and yields an empty
            // list.
            url1 = new URL(url);
            if (cookieStore != null) {
                httpCookies = cookieStore.get(url1.toURI());
            }
        } catch (IOException e) {
            LogUtils.logException(e);
        } catch (URISyntaxException e) {
            LogUtils.logException(e);
        }
        return httpCookies == null ? new ArrayList<HttpCookie>() : httpCookies;
    }

}
