/*
 * Holds a process-wide debug flag that only the first setDebug call can switch on.
 */
package com.mivaro.live.base.tga.core;

/**
 * debug状态
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Debug {

    public static int setCount;

    public static boolean enabled;

    public static boolean isDebug() {
        return enabled;
    }

    // 仅最初设置有效
    public static synchronized void setDebug(boolean enabled) {
        // Any call after the first sets enabled to false whatever its argument: setDebug(true)
        // gives true, then a second setDebug(true) gives false.
        Debug.enabled = setCount == 0 && enabled;
        setCount++;
    }
}
