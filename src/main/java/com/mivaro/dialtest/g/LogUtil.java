/*
 * Static wrapper over android.util.Log under the tag "DialTest", switched on and off by the
 * enabled flag that setEnabled writes. Each level method funnels into log, which formats with
 * Locale.CHINA and picks the Log priority; the WithTag variants test enabled first, so they skip
 * their own formatting while logging is off.
 */
package com.mivaro.dialtest.g;

import android.util.Log;

import java.util.Locale;

public class LogUtil {

    private static final String TAG = "DialTest";
    public static boolean enabled;

    /**
     * log开关
     *
     * @param enable 传入false关闭log
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void infoWithTag(String tag, String format, Object... args) {
        if (enabled) {
            info(String.format(Locale.CHINA, "", tag, format), args);
        }
    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public static void log(int level, String format, Object... args) {
        if (!enabled) {
            return;
        }

        try {
            // If the arguments do not match the format, e.g. "%d" given a String, the exception is
            // swallowed and the unformatted text is logged.
            format = String.format(Locale.CHINA, format, args);
        } catch (Exception ignored) {
            // 日志格式化失败无所谓
        }
        // VERBOSE is logged at debug priority, and any level not listed falls to info.
        switch (level) {
            case Log.DEBUG:
            case Log.VERBOSE:
                Log.d(TAG, format);
                break;
            case Log.INFO:
                Log.i(TAG, format);
                break;
            case Log.WARN:
                Log.w(TAG, format);
                break;
            case Log.ERROR:
                Log.e(TAG, format);
                break;
            default:
                Log.i(TAG, format);
                break;
        }
    }

    public static void warnWithTag(String defaultStr, String format, Object... args) {
        if (enabled) {
            warn(String.format("", defaultStr, format), args);
        }
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public static void debugWithTag(String tag, String msg, Object... args) {
        if (enabled) {
            // The tag is bracketed into the text, e.g. tag "Net" with "x=%s" and 5 gives "[Net]
            // x=5".
            debug(String.format(Locale.CHINA, "[" + tag + "] " + msg, args));
        }
    }

    public static void debug(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public static void error(String tp, String msg) {
        log(Log.ERROR, "", new Object[] { tp, msg });
    }

    public static void error(String tp, String msg, Throwable t) {
        if (enabled) {
            log(Log.ERROR, "", tp, msg, Log.getStackTraceString(t));
        }
    }
}
