package com.mivaro.mobile.mp.snview.svideo;

import java.util.Locale;

/**
 * Time labels of the video player.
 */
public class NumberFormatUtils {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from an hour on; a negative time shows as "00:00".
     * Example: 75 gives "01:15", 3725 gives "01:02:05".
     */
    public static String secToTime(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }
}
