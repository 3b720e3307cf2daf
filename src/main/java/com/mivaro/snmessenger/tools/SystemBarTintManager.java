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
}
