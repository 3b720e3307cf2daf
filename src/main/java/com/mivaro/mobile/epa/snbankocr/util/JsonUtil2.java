package com.mivaro.mobile.epa.snbankocr.util;

import org.json.JSONObject;

/**
 * Reads of the parameters that the web page hands to the OCR calls.
 */
public class JsonUtil2 {

    /** The value under key as text; "" when the object or the key is missing or null. */
    public static String getString(JSONObject obj, String key) {
        if (obj == null || key == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }
}
