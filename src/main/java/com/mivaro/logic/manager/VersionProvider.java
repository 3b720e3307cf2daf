/*
 * Caches long version numbers by key for the logged-in account, backed by the account
 * SharedPreferences. getVersion reads a key from preferences once and then serves it from memory,
 * and setVersion changes only memory until flush or flushAll writes it out. The instance remembers
 * the uid it was built for, and getInstance replaces it when the logged-in uid differs.
 */
package com.mivaro.logic.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地版本号获取/存储用的类.
 */
public class VersionProvider {

    /**
     * Returned, and then cached, for a key never stored in preferences.
     */
    public static final long VERSION_DEFAULT_VALUE = -1;

    public static VersionProvider instance;

    public HashMap<String, Long> versionCache;
    public SharedPreferences prefs;
    public String uid;

    public VersionProvider() {
        versionCache = new HashMap<String, Long>();
        prefs = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine
                .getContext());
        uid = LoginAccountManager.getAccount().getUid();
    }

    public static synchronized VersionProvider getInstance() {
        // Rebuilt when the login uid differs from the one captured at construction;
        // TextUtils.equals treats two nulls as equal.
        if (instance == null || instance.hasAccountChanged()) {
            instance = new VersionProvider();
        }
        return instance;
    }

    public final boolean hasAccountChanged() {
        return !TextUtils.equals(LoginAccountManager.getAccount().getUid(), uid);
    }

    /**
     * 提交指定Key的版本号到prefs中.
     */
    public synchronized void flush(String key) {
        // Only a key present in the cache is written; a key never read or set is skipped.
        if (versionCache.containsKey(key)) {
            SharedPreferences.Editor e = prefs.edit();
            e.putLong(key, versionCache.get(key));
            e.apply();
        }
    }

    /**
     * 提交所有版本号到prefs中.
     */
    public synchronized void flushAll() {
        SharedPreferences.Editor e = prefs.edit();
        for (Map.Entry<String, Long> entry : versionCache.entrySet()) {
            e.putLong(entry.getKey(), entry.getValue());
        }
        e.apply();
    }

    /**
     * 获取指定Key的版本号.
     */
    public synchronized long getVersion(String key) {
        // The fallback value is cached too, so later reads of a missing key skip preferences.
        if (!versionCache.containsKey(key)) {
            versionCache.put(key, prefs.getLong(key, VERSION_DEFAULT_VALUE));
        }
        return versionCache.get(key);
    }

    /**
     * 设置指定Key的版本号.
     */
    public synchronized void setVersion(String key, long version) {
        versionCache.put(key, version);
    }
}
