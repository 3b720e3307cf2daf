/*
 * An OkHttp CookieJar that keeps an in-memory cookie list per host and links it to the account
 * cache. Before each request it inserts or replaces the `p1u_id` and `authId` cookies from the
 * current user account, and removes them when the account lacks a usable value. After each
 * response it copies selected cookie values into the account cache, then replaces that host's
 * stored list with the response cookies. A `p1u_id` value of "-1" clears every stored cookie and
 * the account. Both jar callbacks are synchronized on the manager.
 */
package com.selterel.livenet.base;

import android.text.TextUtils;

import com.mivaro.live.base.tga.accountstatus.AccountStatusMonitor;
import com.mivaro.live.base.tga.data.DataManager;
import com.mivaro.live.base.tga.data.cache.AccountCache;
import com.selterel.utils.android.PluLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar {

    public AccountCache accountCache;
    /**
     * Keyed by `url.host()`. Lists are CopyOnWriteArrayList so they can be read while being
     * changed.
     */
    public HashMap<String, CopyOnWriteArrayList<Cookie>> cookieStore;
    public AccountStatusMonitor statusMonitor;

    /**
     * This constructor leaves statusMonitor null, so the "-1" logout path clears data without
     * reporting a status update.
     */
    public CookieManager() {
        cookieStore = new HashMap<>();
        accountCache = DataManager.instance().getAccountCache();
    }

    public CookieManager(AccountCache accountCache, AccountStatusMonitor statusMonitor) {
        this.accountCache = accountCache;
        cookieStore = new HashMap<>();
        this.statusMonitor = statusMonitor;
    }

    public final Cookie buildCookie(HttpUrl url, String key, String value) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name(key);
        builder.value(value);
        builder.domain(url.host());
        builder.path(url.encodedPath());
        return builder.build();
    }

    /**
     * Only characters 32 to 126 are accepted, and null or empty input gives false. For example,
     * "ab1" passes, while "a\tb" fails because tab is 9.
     */
    public final boolean isValidCookieValue(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        } else {
            for (int k = 0, len = key.length(); k < len; k++) {
                char ch = key.charAt(k);
                if (ch > 31 && ch < 127) {
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the index of the first cookie with that name, or -1 for an empty key or empty list.
     * The list itself must not be null.
     */
    public final int indexOfCookie(String key, List<Cookie> cookies) {
        int index = -1;
        if (!TextUtils.isEmpty(key) && cookies.size() != 0) {
            int len = cookies.size();
            for (int i = 0; i < len; i++) {
                if (key.equals(cookies.get(i).name())) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Drops cookies for every host, not only the current one, and clears the stored account.
     */
    public synchronized void clearCookies() {
        cookieStore.clear();
        accountCache.clearAccount();
    }

    /**
     * Out-of-range positions are ignored. The size is checked again under the list's lock before
     * removing.
     */
    public final void removeCookieAt(List<Cookie> cookies, int pos) {
        if (cookies != null && cookies.size() != 0 && pos < cookies.size()) {//溢出检查
            synchronized (cookies) {
                if (cookies.size() != 0 && pos < cookies.size()) {
                    cookies.remove(pos);
                }
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        String requestHost = url.host();
        if (!TextUtils.isEmpty(requestHost)) {
            url = url.newBuilder().host(requestHost).build();
        }
        PluLog.e("loadForRequest" + url.host());
        // A stored list is changed in place, so inserted cookies stay in the store. A fresh list
        // is not stored and lives only for this request.
        List<Cookie> cookies = cookieStore.get(url.host());
        if (cookies == null)
            cookies = new CopyOnWriteArrayList<>();

        String pluId = accountCache.getUserAccount().getPluID();
        String session_id = accountCache.getUserAccount().getSession_id();

        int uidIndex = indexOfCookie("p1u_id", cookies);
        PluLog.e("loadForRequest" + url.toString() + "---" + pluId);
        // A valid id replaces the existing cookie at the same index or is appended. A missing or
        // invalid id removes any stale cookie so it is not sent.
        if (!TextUtils.isEmpty(pluId) && isValidCookieValue(pluId)) {
            Cookie uidCookie = buildCookie(url, "p1u_id", pluId);
            if (uidIndex == -1) {
                cookies.add(uidCookie);
            } else {
                cookies.set(uidIndex, uidCookie);
            }
        } else {
            if (uidIndex != -1) {
                removeCookieAt(cookies, uidIndex);
            }
        }


        // Same rule as above for `authId`, using the account's session id.
        int sessionIndex = indexOfCookie("authId", cookies);
        PluLog.e("loadForRequest" + url.toString());
        if (!TextUtils.isEmpty(session_id) && isValidCookieValue(session_id)) {
            Cookie uidCookie = buildCookie(url, "authId", session_id);
            if (sessionIndex == -1) {
                cookies.add(uidCookie);
            } else {
                cookies.set(sessionIndex, uidCookie);
            }
        } else {
            if (sessionIndex != -1) {
                removeCookieAt(cookies, sessionIndex);
            }
        }
        PluLog.e("cookie...." + cookies.toString());
        return cookies;

    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null or empty response list leaves the host's stored cookies unchanged.
        if (cookies != null && cookies.size() != 0)
        {
            final int p1uIdPos = indexOfCookie("p1u_id", cookies);
            final int pluGuestPos = indexOfCookie("pluguest", cookies);
            final int cnzGuidPos = indexOfCookie("cnz_guid", cookies);
            final int sessionId = indexOfCookie("PLULOGINSESSID", cookies);

            if (p1uIdPos != -1) {
                String pluId = cookies.get(p1uIdPos).value();
                PluLog.e("saveFromResponse" + url.toString() + "---" + pluId);
                // When the value is "-1", the account is cleared, and the monitor gets status 2
                // only if a user was logged in. The store is then refilled for this host at the
                // end of the method.
                if ("-1".equals(pluId)) {
                    if (accountCache.isLogin() && statusMonitor != null) {
                        statusMonitor.onStatusUpdate(2);
                    }
                    clearCookies();
                } else {
                    PluLog.e("saveFromResponse" + url.toString() + "---" + pluId);
                    accountCache.updatePluId(pluId);
                }
            } else {
                PluLog.e("saveFromResponse not p1uid");
            }
            if (pluGuestPos != -1) {
                String guest = cookies.get(pluGuestPos).value();
                accountCache.updatePluGuest(guest);
            }

            if (cnzGuidPos != -1) {
                String guid = cookies.get(cnzGuidPos).value();
                accountCache.updateCNZguid(guid);
            }

            if (sessionId != -1) {
                String session = cookies.get(sessionId).value();
                accountCache.updateSessionId(session);
            }
            // This replaces the host's whole list, so cookies that are absent from this response,
            // including ones inserted by loadForRequest, are dropped for that host.
            CopyOnWriteArrayList<Cookie> list = new CopyOnWriteArrayList<>();
            list.addAll(cookies);
            cookieStore.put(url.host(), list);
        }
    }

}
