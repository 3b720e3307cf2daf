/*
 * Static helpers that read one key from a JSONObject and return a fallback instead of throwing: -1
 * for numbers, an empty string or null for strings, and false for booleans. The private
 * constructor keeps the class from being instantiated.
 */
package com.mivaro.imengine.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilEngine {

    private JsonUtilEngine() {
    }

    public static int getInt(JSONObject json, String key) {
        try {
            // A missing key and a value that cannot be read as an int both give -1, so a stored -1
            // cannot be told apart from them.
            if (json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception ex) {
            Log.w("JsonUtil", "" + ex.getMessage());
        }
        return -1;
    }

    public static String getStringWithLineBreaks(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                String str = json.getString(key);
                if (!TextUtils.isEmpty(str)) {
                    // Turns each two-character sequence of a backslash followed by n into a real
                    // newline, so text like line1\nline2 becomes two lines.
                    str = str.replace("\\n", "\n");
                }
                return str;
            }
        } catch (Exception ex) {
            Log.w("JsonUtil", "" + ex.getMessage());
        }
        return "";
    }
    
    /**
     * Returns null when the key is missing or its value is the text "null".
     */
    public static String getStringOrNull(JSONObject json, String key) {
        String str = null;
        try {
            str = json.getString(key);
        } catch (JSONException ex) {
            return str;
        }
        if (TextUtils.equals(str, "null")) {
            str = null;
        }
        return str;
    }

    public static long getLong(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Exception ex) {
            Log.w("JsonUtil", "" + ex.getMessage());
        }
        return -1;
    }
    
     public static boolean getBoolean(JSONObject temp, String k)
     {
         boolean s = false;
         try
         {
             // Unlike the other getters this one logs nothing; a missing key or a non-boolean
             // value quietly gives false.
             s = temp.getBoolean(k);
         }
         catch (JSONException e)
         {
            
         }
         return s;
     }
}
