package com.mivaro.epa_plugin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.epa_plugin.EpaPluginConfig;

/**
 * Short toasts on the host app's context (EpaPluginConfig.context); nothing is shown for empty
 * text or before the plug-in is set up.
 */
public class ToastUtils {

    public static void show(String message) {
        Context context = EpaPluginConfig.context != null ? EpaPluginConfig.context : EpaPluginConfig.application;
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }
}
