package com.mivaro.maa.log;

import android.util.Log;

/**
 * Log output of the network acceleration SDK. Messages are format strings; a Throwable as the
 * last argument is logged with its stack.
 */
public final class Logger {

    public static volatile boolean debugEnabled;

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        Object[] fmtArgs = args;
        if (args[args.length - 1] instanceof Throwable) {
            fmtArgs = new Object[args.length - 1];
            System.arraycopy(args, 0, fmtArgs, 0, fmtArgs.length);
        }
        try {
            return fmtArgs.length == 0 ? String.valueOf(msg) : String.format(msg, fmtArgs);
        } catch (Exception e) {
            return String.valueOf(msg);
        }
    }

    private static Throwable throwable(Object... args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    public static void debug(String tag, String msg, Object... args) {
        if (debugEnabled) {
            Log.d("MAA-" + tag, format(msg, args), throwable(args));
        }
    }

    public static void logDebug(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void log(String tag, String msg, Object... args) {
        if (debugEnabled) {
            Log.i("MAA-" + tag, format(msg, args), throwable(args));
        }
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i("MAA-" + tag, format(msg, args), throwable(args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w("MAA-" + tag, format(msg, args), throwable(args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e("MAA-" + tag, format(msg, args), throwable(args));
    }

    private Logger() {
    }
}
