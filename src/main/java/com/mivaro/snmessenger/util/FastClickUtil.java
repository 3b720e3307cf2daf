package com.mivaro.snmessenger.util;

import android.os.SystemClock;

/**
 * Drops a second tap that comes too soon after the first.
 */
public final class FastClickUtil {

    private static final long MIN_CLICK_INTERVAL_MILLIS = 500;
    private static long sLastClickTime;

    private FastClickUtil() {
    }

    /**
     * True when this tap follows the last counted one within half a second; otherwise the tap is
     * counted and false is returned.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL_MILLIS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
