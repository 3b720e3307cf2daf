/*
 * Returns true and records the current time when a label is new or its last accepted call was more
 * than 3000 ms ago. Rejected calls don't reset the clock.
 */
package com.mivaro.statistics.utils;

import java.util.HashMap;

/**
 * <p>Package com.mivaro.statistics.utils </p>
 * <p>Description: 防抖</p>
 */
public final class ThrottleUtil {

    public static final HashMap<String, Long> lastCallTimes = new HashMap<>();

    public static boolean isIntervalElapsed(String label) {
        Long lastCallTime = lastCallTimes.get(label);
        if (lastCallTime == null || (System.currentTimeMillis() - lastCallTime > 3000)) {
            lastCallTimes.put(label, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

}
