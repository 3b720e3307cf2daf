package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.app.Activity;

/**
 * Whether a fingerprint screen may still be used by a late reply.
 */
public class ActivityStateUtil {

    /** True when the activity is missing or destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True when the activity is missing, finishing or destroyed. */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
