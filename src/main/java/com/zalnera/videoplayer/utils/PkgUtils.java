package com.zalnera.videoplayer.utils;

/** Which host app the view runs in. */
public final class PkgUtils {
    /** Set by the e-commerce (Yigou) host at start-up. */
    public static volatile boolean yigouPkg;

    private PkgUtils() {
    }

    public static boolean isYigouPkg() {
        return yigouPkg;
    }
}
