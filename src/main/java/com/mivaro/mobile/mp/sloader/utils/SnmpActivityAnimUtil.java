package com.mivaro.mobile.mp.sloader.utils;

import android.app.Activity;

import com.mivaro.mobile.mp.R;

/**
 * Transitions of the mini-program screen: it leaves downwards.
 */
public class SnmpActivityAnimUtil {

    public static void animOutToBotoom(Activity activity) {
        if (activity != null && activity.isFinishing()) {
            activity.overridePendingTransition(0, R.anim.snmp_slide_out_to_bottom);
        }
    }

    public static void animInFromBottom(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.snmp_slide_in_from_bottom, 0);
        }
    }
}
