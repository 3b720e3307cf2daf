package com.selterel.base.androidcomponent.utils;

import android.view.View;

/**
 * System UI helpers for full-screen (landscape) live screens.
 */
public class AndroidComponentUiTools {

    /**
     * Hides the status and navigation bars over the view's window, immersively.
     */
    public static void hideSystemUi(View view) {
        if (view == null) {
            return;
        }
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
