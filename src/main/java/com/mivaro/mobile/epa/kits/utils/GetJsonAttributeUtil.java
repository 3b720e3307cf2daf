package com.mivaro.mobile.epa.kits.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one attribute of a JSON object without throwing: a missing key, a JSON null, a null object
 * or a value of another type gives the empty default ("" for strings, 0, false or null).
 */
public class GetJsonAttributeUtil {

    private static boolean has(JSONObject json, String key) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    public static String getString(JSONObject json, String key) {
        if (!has(json, key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        if (!has(json, key)) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        if (!has(json, key)) {
            return 0L;
        }
        return json.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (!has(json, key)) {
            return false;
        }
        return json.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (!has(json, key)) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        if (!has(json, key)) {
            return null;
        }
        return json.optJSONArray(key);
    }
}
