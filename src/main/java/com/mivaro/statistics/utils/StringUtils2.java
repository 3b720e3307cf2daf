/*
 * toLong and toLongValue both delegate to parseLong, and toIntValue applies the same
 * trim-then-parse rule to int. Every check treats null as empty or blank rather than throwing.
 */
package com.mivaro.statistics.utils;

/**
 * Null-safe string tests and number parsing; unparsable numbers read as 0.
 */
public final class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Unlike isEmpty, whitespace-only text such as "  " counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static long parseLong(String s) {
        try {
            // Trimming first means " 42 " parses as 42; a value beyond the long range throws
            // NumberFormatException and so also gives 0.
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long toLongValue(String s) {
        return parseLong(s);
    }

    public static int toIntValue(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The trace id part of a "traceId" or "traceId,spanId" header value; "" when absent.
     */
    public static String parseTraceId(String header) {
        if (isBlank(header)) {
            return "";
        }
        int comma = header.indexOf(',');
        // "abc, def" gives "abc", and " abc " with no comma gives "abc".
        return (comma >= 0 ? header.substring(0, comma) : header).trim();
    }

    private StringUtils2() {
    }
}
