package com.zalnera.videoplayer.utils;

/** Lenient number parsing for the PPTV view (0 on bad input). */
public final class ParseUtil {
    private ParseUtil() {
    }

    public static int parseInt(String s) {
        return com.mivaro.oneplayer.utils.ParseUtil.parseInt(s);
    }

    public static long parseLong(String s) {
        return com.mivaro.oneplayer.utils.ParseUtil.parseLong(s);
    }
}
