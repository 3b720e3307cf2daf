/*
 * Loads the SmartUpdate native library on first use and exposes its native patch call.
 */
package com.mivaro.mobile.epa.redpacket.utils;

public class SmartUpdateUtil {
    static {
        System.loadLibrary("SmartUpdate");
    }

    public static native int patch(String old, String patch, String newFile);
}
