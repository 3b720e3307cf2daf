package com.mivaro.snmessenger.util;

/**
 * A length of time split into days, hours, minutes and seconds, for showing durations.
 */
public class Time {

    /** Units for getFormatTime: 0 seconds, 1 minutes, 2 hours, 3 days. */
    public static final int SECOND = 0;
    public static final int MINUTE = 1;
    public static final int HOUR = 2;
    public static final int DAY = 3;

    private static final long[] UNIT_SECONDS = {1, 60, 3600, 86400};

    private final long mSeconds;

    /**
     * @param millis the length in milliseconds
     */
    public Time(long millis) {
        mSeconds = Math.max(0, millis / 1000);
    }

    /**
     * Formats the length with the units listed, largest first as the format's arguments take
     * them; the largest unit takes all that the smaller ones leave, e.g. {2, 1, 0} with
     * "%1$s:%2$s:%3$s" gives hours:minutes:seconds.
     */
    public String getFormatTime(int[] units, String format) {
        Object[] values = new Object[units.length];
        int largest = 0;
        for (int unit : units) {
            largest = Math.max(largest, unit);
        }
        for (int i = 0; i < units.length; i++) {
            int unit = units[i];
            long value = mSeconds / UNIT_SECONDS[unit];
            if (unit < largest) {
                value %= UNIT_SECONDS[unit + 1] / UNIT_SECONDS[unit];
            }
            values[i] = value;
        }
        return String.format(format, values);
    }
}
