package com.mivaro.epa_plugin.utils;

import android.view.View;

/**
 * View state helpers of the wallet's forms.
 */
public class ViewUtils {

    /** Enables or disables the view; a disabled one is drawn half transparent. */
    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }
}
