package com.mivaro.statistics.tools;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.mivaro.statistics.StatisticsService2;

/**
 * Power-saving and idle modes, in which the system may stop the app; an exit in such a mode is
 * not reported as abnormal.
 */
public final class DeviceModeHelper {

    /**
     * Records the mode the device is in at start.
     */
    public static void init() {
        Context context = StatisticsService2.getContext();
        if (context != null) {
            StatisticsService2.getInstance().getPrefStore().putString("deviceSpecialMode", isSpecialMode(context) ? "1" : "0");
        }
    }

    public static boolean isSpecialMode(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        boolean idle = Build.VERSION.SDK_INT >= 23 && pm.isDeviceIdleMode();
        return pm.isPowerSaveMode() || idle;
    }

    private DeviceModeHelper() {
    }
}
