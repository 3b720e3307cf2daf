/*
 * Reads a key from a JSONObject as a string, returning an empty string instead of null or an
 * exception.
 */
package com.mivaro.mobile.epa.primaryrealname.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [JSON取值工具类]<br/>
 */
public class JsonStringUtil {

    /**
     * 根据key获取JSONObject中的值
     * @param obj
     * @param key
     * @return
     */
    public static final String getString(JSONObject obj, String key) {
        // 安全变量初始化
        String value = "";
        // obj & key != null
        if ((null != obj) && (!TextUtils.isEmpty(key))) {
            // A missing key and a JSON null both pass isNull and keep the empty value; numbers and
            // booleans come back as text through getString coercion.
            try {
                // 如果对应的key有值
                if (!obj.isNull(key)) {
                    // 获取对应的key的值
                    value = obj.getString(key);
                }
            } catch (JSONException e) {
                value = "";
            }
        }
        return value;
    }

}
