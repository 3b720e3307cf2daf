package com.selterel.utils.android;

public class StringUtil {
    /**
     * The trimmed text as an int, or 0 when it is not a number.
     */
    public static int String2Integer(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
