package com.mivaro.epa_plugin.utils;

import android.util.Log;

import com.mivaro.epa_plugin.EpaPluginConfig;

/**
 * Debug log of the wallet plug-in: written only in debug builds of the plug-in.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        if (EpaPluginConfig.logEnabled) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
