package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 打印工具类
 */
public final class LogUtils {
    private static final String TAG = "EPA_";
    private static final int LOGCAT_SEG_LEN = 3072;
    public static final int TAG_PREFIX_LENGTH;

    public static String makeLogTag(String str) {
        return str.length() > 23 - TAG_PREFIX_LENGTH ? TAG + str.substring(0, 23 - TAG_PREFIX_LENGTH - 1) : TAG + str;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void d(String str) {
        d(TAG, str);
    }

    public static void d(String str, String str2) {
        if (KernelConfig.isDebug()) {
            if ((long) str2.length() <= LOGCAT_SEG_LEN) {
                Log.d(str, str2);
                return;
            }
            while (str2.length() > LOGCAT_SEG_LEN) {
                String str3 = str2.substring(0, LOGCAT_SEG_LEN);
                str2 = str2.substring(LOGCAT_SEG_LEN);
                Log.d(str, str3);
            }
            Log.d(str, str2);
        }
    }

    public static void i(String str) {
        i(TAG, str);
    }

    public static void i(String str, String str2) {
        if (KernelConfig.isDebug()) {
            if ((long) str2.length() <= LOGCAT_SEG_LEN) {
                Log.i(str, str2);
                return;
            }
            while (str2.length() > LOGCAT_SEG_LEN) {
                String str3 = str2.substring(0, LOGCAT_SEG_LEN);
                str2 = str2.substring(LOGCAT_SEG_LEN);
                Log.i(str, str3);
            }
            Log.i(str, str2);
        }
    }

    public static void w(String str) {
        if (KernelConfig.isDebug()) {
            Log.w(TAG, str);
        }
    }

    public static void e(String str) {
        e(TAG, str);
    }

    public static void e(String str, String str2) {
        if (KernelConfig.isDebug()) {
            if ((long) str2.length() <= LOGCAT_SEG_LEN) {
                Log.e(str, str2);
                return;
            }
            while (str2.length() > LOGCAT_SEG_LEN) {
                String str3 = str2.substring(0, LOGCAT_SEG_LEN);
                str2 = str2.substring(LOGCAT_SEG_LEN);
                Log.e(str, str3);
            }
            Log.e(str, str2);
        }
    }

    public static void d(String str, String str2, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.d(str, str2, th);
        }
    }

    public static void e(String str, String str2, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.e(str, str2, th);
        }
    }

    public static void jw(Object obj, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.w(getSimpleClassName(obj), "", trimStackTrace(th));
        }
    }

    public static void e(Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.e(TAG, "", th);
        }
    }

    public static void e(Class<?> cls, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.e(makeLogTag(cls), "", th);
        }
    }

    public static void logException(Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.e("", "", th);
        }
    }

    /** A debug line under the SDK's tag. */
    public static void logDebug(String str) {
        d(TAG, str);
    }

    /** A debug message of any length, split into logcat-sized pieces. */
    public static void logDebugChunked(String tag, String str) {
        d(tag, str);
    }

    public static void logToFile(String str, String str2) {
        if (KernelConfig.isDebug()) {
            FileUtil.writeStringToFile(str, str2);
        }
    }

    public static String getSimpleClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        String name = obj.getClass().getName();
        if ("java.lang.String".equals(name)) {
            return obj.toString();
        }
        int lastIndexOf = name.lastIndexOf(46);
        return lastIndexOf > 0 ? name.substring(lastIndexOf + 1) : name;
    }

    public static Throwable trimStackTrace(Throwable th) {
        th.setStackTrace(new StackTraceElement[]{th.getStackTrace()[0]});
        return th;
    }

    static {
        TAG_PREFIX_LENGTH = TAG.length();
    }
}
