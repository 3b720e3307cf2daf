package com.mivaro.maa.b;

import com.mivaro.maa.log.Logger;

/**
 * Log lines that the native side and its helpers write.
 */
public final class NativeLog {
    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    private NativeLog() {
    }
}
