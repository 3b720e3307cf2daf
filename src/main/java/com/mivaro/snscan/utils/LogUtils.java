/*
 * Gates Android logging behind static level flags. Each method logs only when its level flag is on
 * and all its arguments, Throwable included, are non-null. Tags get the prefix "ScanQR-" in front
 * of the given tag or a class's simple name. debug(String,String) is the only method that logs the
 * tag unprefixed. All level flags start false and only setDEBUG changes them, always all to the
 * same value.
 */
package com.mivaro.snscan.utils;

import android.util.Log;

/**
 * 日志类
 **/
public class LogUtils {
    /**
     * Writing this field directly leaves the level flags unchanged; only setDEBUG updates them.
     */
    public static boolean DEBUG = false;
    /**
     * Each flag is copied from DEBUG once at class load, so each starts false.
     */
    private static boolean LOGV_ON = DEBUG;
    private static boolean LOGD_ON = DEBUG;
    private static boolean LOGI_ON = DEBUG;
    private static boolean LOGW_ON = DEBUG;
    private static boolean LOGE_ON = DEBUG;

    /**
     * For example, tag "OcrSdkEngine" is logged as "ScanQR-OcrSdkEngine".
     */
    private static final String APPNAME = "ScanQR-";

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
        // "& true" leaves the value as it is, so every level follows debug.
        LOGV_ON = DEBUG & true;
        LOGD_ON = DEBUG & true;
        LOGI_ON = DEBUG & true;
        LOGW_ON = DEBUG & true;
        LOGE_ON = DEBUG & true;
    }

    public static boolean getDEBUG() {
        return DEBUG;
    }


    /**
     * 启用此方法增加更多控制
     */
    public static void v(Class<?> clz, String log) {
        // A null class or null message drops the entry without any output.
        if (LOGV_ON && clz != null && log != null) {
            Log.v(APPNAME + clz.getSimpleName(), log);
        }
    }

    public static void v(String TAG, String log) {
        if (LOGV_ON && TAG != null && log != null) {
            Log.v(APPNAME + TAG, log);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void d(Class<?> clz, String log) {
        if (LOGD_ON && clz != null && log != null) {
            Log.d(APPNAME + clz.getSimpleName(), log);
        }
    }

    /**
     * The tag is used as given, without the prefix, unlike d(String,String).
     */
    public static void debug(String TAG, String log) {
        if (LOGD_ON && TAG != null && log != null) {
            Log.d(TAG, log);
        }
    }

    public static void d(String TAG, String log) {
        if (LOGD_ON && TAG != null && log != null) {
            Log.d(APPNAME + TAG, log);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void i(Class<?> clz, String log) {
        if (LOGI_ON && clz != null && log != null) {
            Log.i(APPNAME + clz.getSimpleName(), log);
        }
    }

    public static void i(String TAG, String log) {
        if (LOGI_ON && TAG != null && log != null) {
            Log.i(APPNAME + TAG, log);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void w(Class<?> clz, String log) {
        if (LOGW_ON && clz != null && log != null) {
            Log.w(APPNAME + clz.getSimpleName(), log);
        }
    }

    public static void w(String TAG, String log) {
        if (LOGW_ON && TAG != null && log != null) {
            Log.w(APPNAME + TAG, log);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void e(Class<?> clz, String log) {
        if (LOGE_ON && clz != null && log != null) {
            Log.e(APPNAME + clz.getSimpleName(), log);
        }
    }

    public static void e(String TAG, String log) {
        if (LOGE_ON && TAG != null && log != null) {
            Log.e(APPNAME + TAG, log);
        }
    }

    /** **************带 Throwable 参数的 Log 输出方法 ***************** */

    public static void d(String TAG, String log, Throwable tr) {
        // The Throwable variants drop the entry when tr is null, rather than logging the message
        // alone.
        if (LOGD_ON && TAG != null && log != null && tr != null) {
            Log.d(APPNAME + TAG, log, tr);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void w(Class<?> clz, String log, Throwable tr) {
        if (LOGW_ON && clz != null && log != null && tr != null) {
            Log.w(APPNAME + clz.getSimpleName(), log, tr);
        }
    }

    public static void w(String TAG, String log, Throwable tr) {
        if (LOGW_ON && TAG != null && log != null && tr != null) {
            Log.w(APPNAME + TAG, log, tr);
        }
    }

    /**
     * 启用此方法增加更多控制
     */
    public static void e(Class<?> clz, String log, Throwable tr) {
        if (LOGE_ON && clz != null && log != null && tr != null) {
            Log.e(APPNAME + clz.getSimpleName(), log, tr);
        }
    }

    public static void e(String TAG, String log, Throwable tr) {
        if (LOGE_ON && TAG != null && log != null && tr != null) {
            Log.e(APPNAME + TAG, log, tr);
        }
    }

}
