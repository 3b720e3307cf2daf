package com.mivaro.imengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cookie store that keeps its cookies in SharedPreferences, so the HTTP session (the login
 * cookies) survives a restart of the app. Each named store is its own preferences file.
 */
public class PersistentCookieStore implements CookieStore {

    public static final String DEFAULT_PREFS_NAME = "CookiePrefsFile";
    private static final String KEY_PREFIX = "cookie_";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public PersistentCookieStore(Context context) {
        this(context, DEFAULT_PREFS_NAME);
    }

    public PersistentCookieStore(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PREFIX) && entry.getValue() instanceof String) {
                Cookie cookie = decode((String) entry.getValue());
                if (cookie != null) {
                    cookies.put(entry.getKey().substring(KEY_PREFIX.length()), cookie);
                }
            }
        }
        clearExpired(new Date());
    }

    private static String keyOf(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        String key = keyOf(cookie);
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            prefs.edit().remove(KEY_PREFIX + key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(KEY_PREFIX + key, encode(cookie)).apply();
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                editor.remove(KEY_PREFIX + entry.getKey());
                cleared = true;
            }
        }
        editor.apply();
        return cleared;
    }

    @Override
    public synchronized void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : cookies.keySet()) {
            editor.remove(KEY_PREFIX + key);
        }
        editor.apply();
        cookies.clear();
    }

    /** The cookies as a Cookie header value: "name=value; name2=value2". */
    public String getCookieString() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies.values()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.putOpt("domain", cookie.getDomain());
            json.putOpt("path", cookie.getPath());
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            json.put("secure", cookie.isSecure());
            json.put("version", cookie.getVersion());
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static Cookie decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value"));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", null));
            if (json.has("expiry")) {
                cookie.setExpiryDate(new Date(json.getLong("expiry")));
            }
            cookie.setSecure(json.optBoolean("secure"));
            cookie.setVersion(json.optInt("version"));
            return cookie;
        } catch (JSONException e) {
            return null;
        }
    }
}
