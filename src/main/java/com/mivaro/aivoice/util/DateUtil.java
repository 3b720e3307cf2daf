package com.mivaro.aivoice.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today as yyyy-MM-dd: invoke counts are kept per day, and the fixed-width form makes earlier
     * days sort earlier as strings.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The current time to the millisecond, for log entries.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
