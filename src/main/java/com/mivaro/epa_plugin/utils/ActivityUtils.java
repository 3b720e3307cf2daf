package com.mivaro.epa_plugin.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Finishing or already destroyed (or none at all).
     */
    public static boolean isActivityFinished(Activity activity) {
        return ActivityUtils2.isActivityFinished(activity);
    }
}
