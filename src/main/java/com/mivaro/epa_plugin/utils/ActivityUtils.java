package com.mivaro.epa_plugin.utils;

import android.app.Activity;

/**
 * Whether an activity can still show things: callbacks that arrive after it has gone check here
 * first.
 */
public class ActivityUtils {

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * Finishing or already destroyed (or none at all).
     */
    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isInvalid(Activity activity) {
        return isActivityFinished(activity);
    }
}
