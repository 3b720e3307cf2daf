/*
 * Keeps a shared Volley RequestQueue, backed by EpaHttpUrlConnectionStack, and an ImageLoader that
 * uses the same queue; getInstance creates the shared instance lazily. Requests are queued under a
 * tag that can later be used to cancel them, with caching off unless asked for. Cookie helpers
 * read, add and clear cookies across CookieUtil, EpaHttpUrlConnection and CookieHandlerProxy.
 * checkHasCookieByName reports, for each requested name, whether a matching cookie exists, has not
 * expired and has a non-empty value.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetkitConfig;
import com.mivaro.mobile.epa.NetworkKits.net.toolbox.CookieHandlerProxy;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieRuleUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;

import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;

public class VolleyRequestController {
    public static final String TAG = "VolleyRequestController";

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    public static VolleyRequestController instance;

    public RequestQueue requestQueue;

    public ImageLoader imageLoader;

    /**
     * Updated only when the tag given to addToRequestQueue is a String; other tag types leave the
     * previous value.
     */
    public String lastTag = null;

    public VolleyRequestController() {
        requestQueue = getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Android's LruCache counts each entry as 1 unless sizeOf is overridden, so this keeps
            // the 20 most recently used bitmaps whatever their byte size.
            private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(
                    20);

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                bitmapCache.put(key, bitmap);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return bitmapCache.get(key);
            }
        });
    }

    public static synchronized VolleyRequestController getInstance() {
        if (instance == null) {
            instance = new VolleyRequestController();
            // Debug logging follows NetkitConfig.DEBUG, read once when the first instance is
            // created.
            VolleyLog.DEBUG = NetkitConfig.DEBUG;
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public RequestQueue getRequestQueue() {
        // Creates the queue only once, so the constructor and later callers share it;
        // NetKitApplication.getContext() must be available by then.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(
                    NetKitApplication.getContext(),
                    new EpaHttpUrlConnectionStack());
        }
        return requestQueue;

    }

    /**
     * Adds the specified request to the global queue with the given tag, without caching.
     */
    public <T> void addToRequestQueueWithoutCache(Request<T> req, Object tag) {
        addToRequestQueue(req, tag, false);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Requests added without a tag all share TAG, so cancelPendingRequests(TAG) cancels them
        // together; caching is off, as in the tagged variant.
        addToRequestQueue(req, TAG, false);
    }

    public <T> void addToRequestQueue(Request<T> req, Object tag,
                                      boolean isCache) {
        if (tag instanceof String) {
            lastTag = (String) tag;
        }
        req.setTag(tag);
        req.setShouldCache(isCache);
        getRequestQueue().add(req);
    }

    /**
     * 取消请求
     *
     * @param tag 取消指定tag的请求
     */
    public void cancelPendingRequests(Object tag) {
        // Does nothing before the queue exists. Volley's cancelAll compares tags by reference, so
        // the same tag object used when adding must be passed.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 请使用{@link #addHttpCookieList(URI, List)}
     */
    @Deprecated
    public void setCookie(CookieStore cookieStore) {
        // A null store is ignored and the current one is kept.
        if (cookieStore != null) {
            EpaHttpUrlConnection.setCookieStore(cookieStore);
        }
    }

    @Deprecated
    public CookieStore getCookieStore() {
        return EpaHttpUrlConnection.getCookieStore();
    }

    public List<HttpCookie> getHttpCookieList() {
        return CookieUtil.getInstance().getCookies();
    }

    public void addHttpCookieList(URI uri, List<HttpCookie> cookies) {
        CookieUtil.getInstance().addList(uri, cookies);
    }

    public void addHttpCookieList(String url, List<HttpCookie> cookies) {
        CookieUtil.getInstance().addList(url, cookies);
    }

    /**
     * 方法目的：给定资料，判断是否包含对应的key:value
     *
     * @param originalUrl    源url
     * @param cookieKeyList 待判断的cookie的key
     * @return 每个key对应的value是否有效, 有效:true, 无效:false, null:表示输入key的list为空
     */
    public Map<String, Boolean> checkHasCookieByName(URI originalUrl,
                                                    List<String> cookieKeyList) {
        if (cookieKeyList == null || cookieKeyList.isEmpty()) {
            return null;
        }
        int keyCount = cookieKeyList.size();

        Map<String, Boolean> map = new HashMap<>(keyCount);
        List<HttpCookie> cookieList = null;
        // With no url, every stored cookie is checked; with one, only the cookies CookieUtil
        // returns for that URI are checked.
        if (originalUrl == null) {
            cookieList = CookieUtil.getInstance().getCookies();
        } else {
            cookieList = CookieUtil.getInstance().get(originalUrl);
        }
        // With no cookies, every non-empty key maps to false; null or empty keys are left out of
        // the result.
        if (cookieList == null || cookieList.isEmpty()) {
            for (int i = 0; i < keyCount; i++) {
                String key = cookieKeyList.get(i);
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, false);
                }
            }
            return map;
        } else {
            int count = 0;
            int cookieCount = cookieList.size();
            for (int i = 0; i < cookieCount; i++) {
                HttpCookie cookie = cookieList.get(i);
                if (cookie != null && !TextUtils.isEmpty(cookie.getName())) {
                    String cookieName = cookie.getName();
                    String cookieValue = cookie.getValue();
                    // A cookie counts as valid only if it has not expired and CookieRuleUtil finds
                    // its value non-empty.
                    boolean valueState = !cookie.hasExpired()
                            && !CookieRuleUtil.isEmptyOrNull(cookieValue);

                    // The first cookie found with a given name decides that name's entry. Example:
                    // keys [a, b] and cookies [a=1, c=2, a=] give a:true here, and the fill loop
                    // below adds b:false.
                    if (cookieKeyList.contains(cookieName)
                            && !map.containsKey(cookieName)) {
                        count += 1;
                        map.put(cookieName, valueState);
                    }
                    // Stops once every key has an entry; if the key list holds duplicates,
                    // keyCount is larger than the number of distinct names and the loop runs to
                    // the end.
                    if (count >= keyCount) {
                        break;
                    }
                }
            }
            // Keys with no matching cookie are added as false, so every non-empty key appears in
            // the result.
            for (int i = 0; i < keyCount; i++) {
                String key = cookieKeyList.get(i);
                if (!TextUtils.isEmpty(key) && !map.containsKey(key)) {
                    map.put(key, false);
                }
            }
            return map;
        }
    }

    @Deprecated
    public void saveCookies(HttpResponse httpResponse) {
    }

    public void clearCookie() {
        // All three cookie stores are emptied together so no layer keeps cookies the others
        // dropped.
        EpaHttpUrlConnection.clearCookieStore();
        CookieUtil.getInstance().removeAll();
        CookieHandlerProxy.getInstance().deleteAllCookie();
    }

    public static String httpCookie2CookieStr(HttpCookie cookie) {
        return CookieUtil.httpCookie2CookieStr(cookie);
    }

    public static HttpCookie cookieStr2HttpCookie(String cookieStr) {
        return CookieUtil.cookieStr2HttpCookie(cookieStr);
    }

}
