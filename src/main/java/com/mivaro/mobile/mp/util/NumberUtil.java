package com.mivaro.mobile.mp.util;

/**
 * Number parsing of props given as strings.
 */
public class NumberUtil {

    /** The number in s (a trailing "px" or "dp" is ignored); 0 when there is none. */
    public static float parseFloat(String s) {
        if (s == null) {
            return 0f;
        }
        String value = s.trim();
        if (value.endsWith("px") || value.endsWith("dp")) {
            value = value.substring(0, value.length() - 2).trim();
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Rounded to the nearest int. */
    public static int floatToInt(float f) {
        return Math.round(f);
    }
}
