/*
 * Reads and writes strings in the private "dialtest_sp" preferences, which are opened lazily from
 * DialTestProcessor's context on the first getString or putString.
 */
package com.mivaro.dialtest.g;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.dialtest.DialTestProcessor;

public class PrefsUtil {

    public static SharedPreferences prefs;

    public synchronized static String getString(String key,
                                                String defValue) {
        init();

        return prefs.getString(key, defValue);
    }

    public synchronized static void putString(String key, String value) {
        init();

        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public static void init() {
        if (prefs != null) {
            return;
        }

        Context context = DialTestProcessor.getContext();
        prefs = context.getSharedPreferences("dialtest_sp", Context.MODE_PRIVATE);
    }

}
