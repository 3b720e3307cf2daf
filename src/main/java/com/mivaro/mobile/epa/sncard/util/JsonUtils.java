/*
 * Reads typed values from an org.json JSONObject without throwing. Each getter returns a fallback
 * when the object is null, the key is null or empty, the key is missing or maps to JSON null, or
 * the lookup fails, and it logs any failure message through LogUtils. The one-argument getters use
 * fixed fallbacks (null, false, -1 or the empty string), and the overloads return the caller's
 * defValue instead.
 */
package com.mivaro.mobile.epa.sncard.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 *
 */
public class JsonUtils {

    public final static JSONArray getArray(final JSONObject json, final String key) {
        JSONArray ret = null;
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so both give
            // null without calling getJSONArray; a value of another type throws and ends in the
            // catch.
            ret = (json.isNull(key)) ? null : json.getJSONArray(key);
        } catch (final Exception e) {
            LogUtils.e(e.getMessage());
            ret = null;
        }
        return ret;
    }

    public final static boolean getBoolean(final JSONObject json, final String key) {
        boolean ret = false;
        if (json == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // org.json getBoolean also accepts the strings "true" and "false" in any case, so
            // {"flag":"TRUE"} gives true; any other value is caught and gives false.
            ret = (json.isNull(key)) ? false : json.getBoolean(key);
        } catch (final Exception e) {
            LogUtils.e(e.getMessage());
            ret = false;
        }
        return ret;
    }

    public final static int getInt(final JSONObject json, final String key) {
        int ret = -1;
        if (json == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        try {
            // getInt coerces numbers and numeric strings, so 3.9 and "3" both give 3; a stored -1
            // reads the same as the fallback.
            ret = (json.isNull(key)) ? -1 : json.getInt(key);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            ret = -1;
        }
        return ret;
    }

    public final static long getLong(final JSONObject json, final String key) {
        long ret = -1;
        if (json == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        try {
            ret = (json.isNull(key)) ? -1 : json.getLong(key);
        } catch (final Exception e) {
            LogUtils.e(e.getMessage());
            ret = -1;
        }
        return ret;
    }

    public final static JSONObject getObject(JSONObject json, String key) {
        JSONObject ret = null;
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ret = json.isNull(key) ? null : json.getJSONObject(key);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            ret = null;
        }
        return ret;
    }

    public final static String getString(JSONObject json, String key) {
        String ret = "";
        if (json == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // Only JSONException is caught here; getString turns a non-string value such as 12 or
            // true into its text rather than throwing.
            ret = (json.isNull(key)) ? "" : json.getString(key);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
            ret = "";
        }
        return ret;
    }

    public final static int getInt(JSONObject json, String key, int defValue) {
        int ret = defValue;
        if (json == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            ret = (json.isNull(key)) ? defValue : json.getInt(key);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            ret = defValue;
        }
        return ret;
    }

    public final static long getLong(final JSONObject json, final String key, final long defValue) {
        long ret = defValue;
        if (json == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            ret = (json.isNull(key)) ? defValue : json.getLong(key);
        } catch (final Exception e) {
            LogUtils.e(e.getMessage());
            ret = defValue;
        }
        return ret;
    }

    public final static String getString(JSONObject json, String key, String defValue) {
        String ret = defValue;
        String temp = defValue;
        if (json == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            temp = (json.isNull(key)) ? defValue : json.getString(key);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
            temp = defValue;

        }

        // An empty result is also replaced by defValue, so {"name":""} with defValue "n/a" gives
        // "n/a", where the one-argument getString gives ""; with a null defValue a missing key
        // returns null.
        if (temp != null && temp.length() > 0) {
            ret = temp;
        } else {
            ret = defValue;
        }
        return ret;
    }
}
