/*
 * Builds "key":value JSON fragments and reads typed values from org.json objects without throwing.
 * Each getter returns a fixed default ("", -1, null or false) for a null object, an empty name, a
 * missing or JSON-null field, or a value that cannot be converted.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public JsonUtils() {
	}

	public static StringBuilder buildJsonParamByStr(String jsonStr, String key) {
		StringBuilder builder = new StringBuilder();
		// jsonStr is inserted unquoted and unescaped: key "a" with jsonStr {"x":1} gives
		// "a":{"x":1}. A plain string value must already carry its own quotes.
		builder.append("\"" + key + "\":" + jsonStr);
		return builder;
	}

	public static StringBuilder buildJsonParamByStrObject(Object jsonStr, String key) {
		StringBuilder builder = new StringBuilder();
		// fastjson serialises the value, so strings come out quoted and escaped; the key is still
		// not escaped.
		builder.append("\"" + key + "\":" + JSON.toJSONString(jsonStr));
		return builder;
	}

	public static StringBuilder buildJsonParamByMapObject(Map<String, Object> jsonStr, String key) {
		StringBuilder builder = new StringBuilder();
		builder.append("\"" + key + "\":" + JSON.toJSONString(jsonStr));
		return builder;
	}

	public static final String getString(JSONObject jsonObject, String itemName) {
		try {
			if (jsonObject != null && !TextUtils.isEmpty(itemName)) {
				// isNull is true for a missing key as well as for JSON null, so both give ""
				// without an exception.
				return jsonObject.isNull(itemName) ? "" : jsonObject.getString(itemName);
			}
		} catch (JSONException e) {
			LogUtils.e(e.getMessage());
		}
		return "";
	}

	public static final int getInt(JSONObject jsonObject, String itemName) {
		try {
			if (jsonObject != null && !TextUtils.isEmpty(itemName)) {
				// A stored -1 and a missing field both return -1.
				return jsonObject.isNull(itemName) ? -1 : jsonObject.getInt(itemName);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return -1;
	}

	public static final JSONArray getArray(JSONObject jsonObject, String itemName) {
		try {
			if (jsonObject != null && !TextUtils.isEmpty(itemName)) {
				return jsonObject.isNull(itemName) ? null : jsonObject.getJSONArray(itemName);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return null;
	}

	public static final JSONObject getObject(JSONObject jsonObject, String itemName) {
		try {
			if (jsonObject != null && !TextUtils.isEmpty(itemName)) {
				return jsonObject.isNull(itemName) ? null : jsonObject.getJSONObject(itemName);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return null;
	}

	public static final boolean getBoolean(JSONObject jsonObject, String itemName) {
		try {
			if (jsonObject != null && !TextUtils.isEmpty(itemName)) {
				return jsonObject.isNull(itemName) ? false : jsonObject.getBoolean(itemName);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return false;
	}
}
