package com.mivaro.mobile.mp.sloader.utils;

import org.json.JSONObject;

/**
 * Null-safe reads of the loader's JSON answers.
 */
public class JsonUtil {

    /** The int under name, or 0 when the object or the value is missing or not a number. */
    public static int optInt(JSONObject json, String name) {
        return json == null ? 0 : json.optInt(name);
    }

    /** The object under name, or null. */
    public static JSONObject optJsonObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    /** The string under name, or "" when missing. */
    public static String optString(JSONObject json, String name) {
        return json == null ? "" : json.optString(name);
    }
}
