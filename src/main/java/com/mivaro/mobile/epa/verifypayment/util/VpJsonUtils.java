/*
 * Null-tolerant readers for org.json objects that return a fixed fallback instead of throwing.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析工具类
 */
public class VpJsonUtils {

    /**
     * Returns "" for a null object, an empty key, a missing or null value, or a parse error;
     * non-string values such as numbers come back as their text form.
     */
    public static String getString(JSONObject jo, String key) {

        String value = "";

        if (jo == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            if (!jo.isNull(key)) {
                value = jo.getString(key);
            }
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
            return "";
        }
        return value;
    }

    /**
     * Falls back to -1, which a caller cannot tell apart from a stored -1; a string value like
     * "12" is converted to 12 by getInt.
     */
    public static int getInt(JSONObject jo, String key) {

        int value = -1;

        if (jo == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        try {
            if (!jo.isNull(key)) {
                value = jo.getInt(key);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return -1;
        }
        return value;
    }

    /**
     * Falls back to null when the key is absent, holds null, or does not hold an array.
     */
    public static JSONArray getArray(JSONObject jo, String key) {
        JSONArray value = null;
        if (jo == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            if (!jo.isNull(key)) {
                value = jo.getJSONArray(key);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
        return value;
    }
}
