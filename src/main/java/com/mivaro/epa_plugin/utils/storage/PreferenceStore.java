/*
 * Singleton, created on first use, over the SharedPreferences file "common". get and put pick the
 * typed read or write from the runtime type of the default value or the stored value. The shared
 * variants prefix the key with an encoded form of the current account number, so each account has
 * its own entry under the same logical key. Writes use apply, so they are saved to disk
 * asynchronously.
 */
package com.mivaro.epa_plugin.utils.storage;

import android.content.SharedPreferences;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.UserInfoUtils;

/**
 * Discription: SharedPreferences 存储
 */
public class PreferenceStore {

    public static PreferenceStore instance = null;

    public static SharedPreferences prefs;


    /**
     * 获取单例
     */
    public static PreferenceStore getInstance() {
        // Checked once without the lock and again inside it, so only one thread creates the
        // instance and opens the preferences.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                    // Mode 0 is Context.MODE_PRIVATE.
                    prefs = EpaPluginConfig.getContext().getSharedPreferences("common", 0);
                }
            }
        }
        return instance;
    }

    /**
     * The type of the default value decides which read runs. For example, get("k", 5) reads an
     * int. A null or any other type falls through to the String read, with the default cast to
     * String.
     */
    public <T> Object get(String key, T defaultVal) {
        if (defaultVal instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean)defaultVal);
        } else if (defaultVal instanceof Long) {
            return prefs.getLong(key, (Long) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return prefs.getInt(key, ((Integer)defaultVal).intValue());
        } else {
            return prefs.getString(key, (String)defaultVal);
        }
    }

    // 按当前账号区分的存储
    public void putShared(String key, Object val) {
        // The prefix depends on the account when the call runs, so values written under one
        // account are not visible after switching to another.
        put(CryptoUtils.encode(UserInfoUtils.getAccountNo2()) + key, val);
    }

    public <T> Object getShared(String key, T defaultVal) {
        return get(CryptoUtils.encode(UserInfoUtils.getAccountNo2()) + key, defaultVal);
    }

    public void put(String key, Object val) {
        SharedPreferences.Editor editor = prefs.edit();
        // Values of any other type, such as Float, are not written, but apply still runs on the
        // unchanged editor.
        if (val instanceof String) {
            editor.putString(key, (String)val);
        } else if (val instanceof Boolean) {
            Logger.logInfo("" + editor.putBoolean(key, (Boolean) val));
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer)val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long)val);
        }
        editor.apply();
    }
}
