/*
 * Thin wrappers over android.util.Log that log only while the DEBUG constant is true, which it
 * always is here, so every call reaches Log. Overloads without a tag use the fixed EPA_ prefix as
 * tag, makeLogTag builds prefixed tags of capped length, and jw tags by the caller object and cuts
 * the exception down to its top frame. Loading this class also copies DEBUG into the kits
 * library's LogUtils switch.
 */
package com.mivaro.epa.sminip.snf.module.utils;

import android.util.Log;

public final class LogUtils {

    public static final boolean DEBUG = true;

    // 同步工具库的日志开关
    static {
        com.mivaro.mobile.epa.kits.utils.LogUtils.DEBUG = DEBUG;
    }

    private static final String LOG_PREFIX = "EPA_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Upper bound on tag length; with the 4-character prefix, names of up to 19 characters are
     * kept whole.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static void d(String message) {
        if (DEBUG) {
            Log.d(LOG_PREFIX, message);
        }
    }

    public static void e(Class<?> cls, Throwable e) {
        if (DEBUG) {
            Log.e(makeLogTag(cls), "", e);
        }
    }

    /**
     * Keeps only the first stack frame and rewrites the stack trace of the passed exception
     * itself, so any later handler of that same exception also sees just that frame.
     */
    private static Throwable filterThrowable(Throwable ex) {
        StackTraceElement[] stackTrace = ex.getStackTrace();
        ex.setStackTrace(new StackTraceElement[]{stackTrace[0]});
        return ex;
    }

    /**
     * Tag for jw: a String caller is used as the tag text, and any other object gives its class
     * name after the last dot, e.g. a.b.Outer$Inner becomes Outer$Inner; null gives a null tag.
     */
    private static String getPureClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        String className = obj.getClass().getName();
        if ("java.lang.String".equals(className)) {
            className = obj.toString();
        } else {
            int index = className.lastIndexOf('.');
            if (index > 0) {
                className = className.substring(index + 1);
            }
        }
        return className;
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(LOG_PREFIX, message);
        }
    }

    public static void jw(Object callerObj, Throwable er) {
        if (DEBUG) {
            Log.w(getPureClassName(callerObj), "", filterThrowable(er));
        }
    }

    public static void logException(Throwable e) {
        if (DEBUG) {
            Log.e("", "", e);
        }
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            // Writes at verbose priority.
            Log.v(tag, msg);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(LOG_PREFIX, message);
        }
    }

    public static void d(String tag, String message) {
        // Unlike the other overloads, a null message is skipped here rather than passed to Log.
        if (DEBUG && message != null) {
            Log.d(tag, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(LOG_PREFIX, message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static String makeLogTag(String originClassName) {
        // Example: a 23-character name exceeds 19, so its first 18 characters follow the prefix
        // and the tag has 22 characters; a 19-character name is kept whole and the tag has 23.
        if (originClassName.length() > (MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH)) {
            return LOG_PREFIX + originClassName.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + originClassName;
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, message, tr);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, Throwable e) {
        if (DEBUG) {
            Log.w(tag, e);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, message, tr);
        }
    }

    public static void w(String tag, String tagsting, Throwable e) {
        if (DEBUG) {
            Log.w(tag,tagsting , e);
        }
    }

    public static void e(Throwable e) {
        if (DEBUG) {
            Log.e(LOG_PREFIX, "", e);
        }
    }
}
