/*
 * Reads typed values from an org.json JSONObject without throwing. It falls back to a default when
 * the object is null, the key is empty, the value is missing or JSON null, or conversion fails.
 * Failures are logged under the "JsonUtils" tag. Overloads without a default use -1 for numbers,
 * false for booleans, null for nested objects and arrays, and "" for strings.
 */
package com.mivaro.mobile.epa.device.util

import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {

    fun getArray(json: JSONObject?, name: String): JSONArray? {
        // TextUtils.isEmpty covers the empty key. isNull also returns true for a missing key, so
        // the lookup below is skipped in that case.
        if (json == null || TextUtils.isEmpty(name)) {
            return null
        }
        var jsonArray: JSONArray? = null
        try {
            if (!json.isNull(name)) {
                // A value of another type, such as a string, throws and is logged, and the method
                // returns null.
                jsonArray = json.getJSONArray(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return jsonArray
    }

    fun getBoolean(json: JSONObject?, name: String): Boolean {
        if (json == null || TextUtils.isEmpty(name)) {
            return false
        }
        var result = false
        try {
            if (!json.isNull(name)) {
                // org.json accepts the strings "true" and "false" here. Other types throw and
                // leave the result false.
                result = json.getBoolean(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    fun getInt(json: JSONObject?, name: String): Int {
        if (json == null || TextUtils.isEmpty(name)) {
            return -1
        }

        // -1 comes back both for a missing value and for a stored -1, so callers cannot tell them
        // apart.
        var result = -1
        try {
            if (!json.isNull(name)) {
                // org.json converts numeric strings and truncates doubles, so "12" and 12.7 both
                // yield 12.
                result = json.getInt(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    fun getLong(json: JSONObject?, name: String): Long {
        if (json == null || TextUtils.isEmpty(name)) {
            return -1
        }

        var result: Long = -1
        try {
            if (!json.isNull(name)) {
                result = json.getLong(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    fun getObject(json: JSONObject?, name: String): JSONObject? {
        if (json == null || TextUtils.isEmpty(name)) {
            return null
        }
        var jsonObject: JSONObject? = null
        try {
            if (!json.isNull(name)) {
                jsonObject = json.getJSONObject(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return jsonObject
    }

    fun getString(json: JSONObject?, name: String): String {
        if (json == null || TextUtils.isEmpty(name)) {
            return ""
        }

        var result: String = ""
        try {
            if (!json.isNull(name)) {
                // Non-string values come back as their JSON text; for example, 3 becomes "3".
                result = json.getString(name)
            }
        } catch (e: JSONException) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    /**
     * Same lookup as the getInt above, but the caller's fallback replaces -1, so a stored -1 can
     * be read as real data.
     */
    fun getInt(json: JSONObject?, name: String, defaultValue: Int): Int {
        if (json == null || TextUtils.isEmpty(name)) {
            return defaultValue
        }

        var result = defaultValue
        try {
            if (!json.isNull(name)) {
                result = json.getInt(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    fun getLong(json: JSONObject?, name: String, defaultValue: Long): Long {
        if (json == null || TextUtils.isEmpty(name)) {
            return defaultValue
        }

        var result = defaultValue
        try {
            if (!json.isNull(name)) {
                result = json.getLong(name)
            }
        } catch (e: Exception) {
            Log.e("JsonUtils", e.message)
        }
        return result
    }

    fun getString(json: JSONObject?, name: String, defaultValue: String): String {
        if (json == null || TextUtils.isEmpty(name)) {
            return defaultValue
        }
        try {
            if (json.isNull(name)) {
                return defaultValue
            }
            val value = json.getString(name)
            // An empty string counts as absent here, so {"k":""} returns defaultValue, unlike the
            // two-argument getString.
            return if (value == null || value.isEmpty()) defaultValue else value
        } catch (e: JSONException) {
            Log.e("JsonUtils", e.message)
        }
        return defaultValue
    }
}
