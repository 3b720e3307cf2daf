/*
 * Logging facade whose methods all have empty bodies, so every call through it discards its
 * arguments. Loading the class also turns off the library's LogUtils.DEBUG flag.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * 日志工具类，日志输出已关闭
 */

public final class Logger {
    private Logger () {};

    static {
        // 关闭库的调试日志
        LogUtils.DEBUG = false;
    }

    public static void logDebug(Throwable e) {
    }

    public static void logInfo(Throwable e) {
    }

    public static void logInfo(String msgString) {
    }

    public static void logInfo(String TAG, String msgString) {
    }

    public static void logDebug(String msgString) {
    }

    public static void logDebug(String msgString, String type) {
    }

    public static void logWarn(String msgString) {
    }

    public static void logWarn(String msgString, String type) {
    }

    public static final int LOG_LEVEL = android.util.Log.INFO;
}
