/*
 * Builds a quoted key/value fragment by hand and reads a string field with an empty-string
 * default.
 */
package com.mivaro.epa_plugin.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json处理工具类
 */

public class JsonUtils2 {

    public static StringBuilder toJsonPair(String value, String key) {
        StringBuilder builder = new StringBuilder();
        // Neither key nor value is escaped, so callers must not pass quotes; toJsonPair("1", "a")
        // gives "a":"1".
        builder.append("\"" + key + "\":\"" + value + "\"");
        return builder;
    }

    public static String getJsonString(JSONObject json, String name) {
        String value = "";
        if (json == null || TextUtils.isEmpty(name)) {
            return value;
        }

        try {
            // A missing key, a JSON null or a JSONException all give an empty string.
            if (!json.isNull(name)) {
                value = json.getString(name);
            }
        } catch (JSONException e) {// 异常数据忽略
        }
        return value;
    }

}
