/*
 * Reads one field of a JSON object as a string, returning null when the field is missing,
 * unreadable or holds the text "null".
 */
package com.mivaro.snmessenger.organize.searcher;

import android.text.TextUtils;

import org.json.JSONObject;

public final class Utils {

    private Utils() {
    }

    public static String getString(JSONObject temp, String str) {
        String s = null;
        try {
            // The status field is read as an int, so 200 comes back as "200".
            if (str.equals("status")) {
                s = "" + temp.getInt(str);
            } else {
                s = temp.getString(str);
            }
        } catch (Exception e) {
            return s;
        }

        if (TextUtils.equals(s, "null")) {
            s = null;
        }

        return s;
    }
}
