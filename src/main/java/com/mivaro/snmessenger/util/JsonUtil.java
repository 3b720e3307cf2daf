/*
 * Reads typed values from an org.json JSONObject without throwing, returning a fixed fallback when
 * the key is absent or the value cannot be read: -1 for numbers, an empty string or null for
 * strings, and false for booleans.
 */
package com.mivaro.snmessenger.util;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private JsonUtil() {
    }

    /**
     * Returns -1 for a missing key, a non-numeric value or a null json, since the exception is
     * caught; a stored -1 reads the same as a missing key.
     */
    public static int getInt(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            LogX.w("JsonUtil", e.getMessage() + "");
        }
        return -1;
    }

    /**
     * Turns each two-character backslash-n sequence into a real newline, so stored escaped text
     * splits into lines. Returns an empty string when the key is absent.
     */
    public static String getStringWithLineBreaks(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                String str = json.getString(key);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\\n", "\n");
                }
                return str;
            }
        } catch (Exception e) {
            LogX.w("JsonUtil", e.getMessage() + "");
        }
        return "";
    }

    /**
     * A missing key and a value that reads as the text null both give null. Only JSONException is
     * caught here.
     */
    public static String getStringOrNull(JSONObject json, String key) {
        String str = null;
        try {
            str = json.getString(key);
        } catch (JSONException e) {
        }
        if (TextUtils.equals(str, "null")) {
            return null;
        }
        return str;
    }

    /**
     * Uses the same fallbacks as getInt, with -1 as a long.
     */
    public static long getLong(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Exception e) {
            LogX.w("JsonUtil", e.getMessage() + "");
        }
        return -1;
    }

    /**
     * Missing or non-boolean values give false; org.json also accepts the strings true and false
     * here.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        boolean data = false;
        try {
            data = json.getBoolean(key);
        } catch (JSONException e) {
        }
        return data;
    }
}
