package com.mivaro.snmessenger.tools;

import android.app.Activity;

/**
 * Tints the system status bar of an activity with a colour or drawable, handing on to the
 * SystemBarTint library.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }

    /**
     * The status bar tint's opacity, 0 (clear) to 255 (opaque).
     */
    public void setStatusBarTintAlpha(int alpha) {
        setStatusBarAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }
}
