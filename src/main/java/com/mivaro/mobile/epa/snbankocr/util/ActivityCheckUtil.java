package com.mivaro.mobile.epa.snbankocr.util;

import android.app.Activity;

/**
 * Whether a reply may still touch its screen.
 */
public class ActivityCheckUtil {

    /** True when there is no activity, or it is finishing or destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
