package com.mivaro.snmessenger;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Sets whether the status bar draws dark icons and text, for a light status bar colour.
 */
public class StatusBarTintAdapter {

    private static final StatusBarTintAdapter INSTANCE = new StatusBarTintAdapter();

    private StatusBarTintAdapter() {
    }

    public static StatusBarTintAdapter getInstance() {
        return INSTANCE;
    }

    public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
