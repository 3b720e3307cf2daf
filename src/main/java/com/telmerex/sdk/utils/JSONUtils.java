package com.telmerex.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSONOBJECT字段的工具类
 */
public class JSONUtils {

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @param defaultvalue
	 * @return
	 * @throws JSONException
	 */
	public static String getString(JSONObject jsonobject, String name, String defaultvalue) throws JSONException {
		// The default is used when jsonobject is null, the name is missing, or its value is JSON
		// null.
		String temp = defaultvalue;

		if (null != jsonobject && !jsonobject.isNull(name)) {
			temp = jsonobject.getString(name);
		}
		return temp;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @param defaultvalue
	 * @return
	 * @throws JSONException
	 */
	public static int getInt(JSONObject jsonobject, String name, int defaultvalue) throws JSONException {
		// The default covers only a null or missing value; a present value that cannot be read as
		// an int still throws JSONException.
		int temp = defaultvalue;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			temp = jsonobject.getInt(name);
		}
		return temp;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @param defaultvalue
	 * @return
	 * @throws JSONException
	 */
	public static double getDouble(JSONObject jsonobject, String name, double defaultvalue) throws JSONException {
		// As with getInt, a present but non-numeric value throws instead of falling back to the
		// default.
		double temp = defaultvalue;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			temp = jsonobject.getDouble(name);
		}
		return temp;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @param defaultvalue
	 * @return
	 * @throws JSONException
	 */
	public static boolean getBoolean(JSONObject jsonobject, String name, boolean defaultvalue) throws JSONException {
		boolean temp = defaultvalue;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			temp = jsonobject.getBoolean(name);
		}
		return temp;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @param defaultvalue
	 * @return
	 * @throws JSONException
	 */
	public static long getLong(JSONObject jsonobject, String name, long defaultvalue) throws JSONException {
		long temp = defaultvalue;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			temp = jsonobject.getLong(name);
		}
		return temp;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray getJSONArray(JSONObject jsonobject, String name) throws JSONException {
		// Returns null, not an empty array, when the object or field is null or missing, so
		// callers must check.
		JSONArray jsonarray = null;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			jsonarray = jsonobject.getJSONArray(name);
		}
		return jsonarray;
	}

	/**
	 * 判null
	 * @param jsonobject
	 * @param name
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getJSONObject(JSONObject jsonobject, String name) throws JSONException {
		// Returns null when the object or field is null or missing.
		JSONObject jsonobject1 = null;
		if (null != jsonobject && !jsonobject.isNull(name)) {
			jsonobject1 = jsonobject.getJSONObject(name);
		}
		return jsonobject1;
	}
}
