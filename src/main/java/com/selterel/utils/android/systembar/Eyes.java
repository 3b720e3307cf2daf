package com.selterel.utils.android.systembar;

import android.os.Build;
import android.view.View;

/**
 * Status bar appearance.
 */
public class Eyes {
    /**
     * Dark status bar icons (for a light bar) when light is true, light icons otherwise.
     */
    public static void setStatusBarLightMode(View view, boolean light) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(flags);
    }
}
