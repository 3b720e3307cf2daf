/*
 * Wraps android.util.Log so that nothing is logged unless KernelConfig.isDebug() returns true. The
 * d, i and e methods that take a tag and a message split long text into LOGCAT_SEG_LEN-character
 * segments, so each piece fits in one logcat entry. The Throwable overloads and w pass straight
 * through. makeLogTag builds tags with the EPA_ prefix. jw takes its tag from getSimpleClassName
 * and cuts the exception down to one stack frame first.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Log;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * 打印工具类
 */
public final class LogUtils {
    private static final String TAG = "EPA_";
    /**
     * Segment size for chunked logging: a 7000-character message goes out as 3072, 3072 and then
     * the remaining 856 characters.
     */
    private static final int LOGCAT_SEG_LEN = 3072;
    /**
     * Length of TAG, set in the static block at the end; makeLogTag subtracts it from the
     * 23-character tag budget.
     */
    public static final int TAG_PREFIX_LENGTH;

    public static String makeLogTag(String name) {
        // With the 4-character prefix, a name of up to 19 characters is kept whole, and 19 gives a
        // 23-character tag; a 25-character name is cut to its first 18, giving a 22-character tag.
        return name.length() > 23 - TAG_PREFIX_LENGTH ? TAG + name.substring(0, 23 - TAG_PREFIX_LENGTH - 1) : TAG + name;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (KernelConfig.isDebug()) {
            // msg must be non-null because its length is read here; messages of 3072 characters or
            // fewer take this single-call path.
            if (msg.length() <= LOGCAT_SEG_LEN) {
                Log.d(tag, msg);
                return;
            }
            // For exactly 6144 characters, one 3072 chunk is logged inside the loop and the other
            // 3072 fall through to the call after it.
            while (msg.length() > LOGCAT_SEG_LEN) {
                String chunk = msg.substring(0, LOGCAT_SEG_LEN);
                msg = msg.substring(LOGCAT_SEG_LEN);
                Log.d(tag, chunk);
            }
            // The remainder is between 1 and 3072 characters, because the loop only cuts while
            // more than 3072 remain.
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (KernelConfig.isDebug()) {
            if (msg.length() <= LOGCAT_SEG_LEN) {
                Log.i(tag, msg);
                return;
            }
            while (msg.length() > LOGCAT_SEG_LEN) {
                String chunk = msg.substring(0, LOGCAT_SEG_LEN);
                msg = msg.substring(LOGCAT_SEG_LEN);
                Log.i(tag, chunk);
            }
            Log.i(tag, msg);
        }
    }

    /**
     * Unlike d, i and e, this overload does not split long messages and always uses the EPA_ tag.
     */
    public static void w(String msg) {
        if (KernelConfig.isDebug()) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (KernelConfig.isDebug()) {
            if (msg.length() <= LOGCAT_SEG_LEN) {
                Log.e(tag, msg);
                return;
            }
            while (msg.length() > LOGCAT_SEG_LEN) {
                String chunk = msg.substring(0, LOGCAT_SEG_LEN);
                msg = msg.substring(LOGCAT_SEG_LEN);
                Log.e(tag, chunk);
            }
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.d(tag, msg, th);
        }
    }

    public static void e(String tag, String msg, Throwable th) {
        if (KernelConfig.isDebug()) {
            Log.e(tag, msg, th);
        }
    }

    /**
     * Logs with an empty message under the tag from getSimpleClassName(obj), so a String argument
     * becomes the tag and null gives a null tag.
     */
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
    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    /** A debug message of any length, split into logcat-sized pieces. */
    public static void logDebugChunked(String tag, String msg) {
        d(tag, msg);
    }

    public static void logToFile(String content, String path) {
        if (KernelConfig.isDebug()) {
            FileUtil.writeStringToFile(content, path);
        }
    }

    public static String getSimpleClassName(Object obj) {
        if (obj == null) {
            return null;
        }
        String name = obj.getClass().getName();
        // A String argument is returned as its own value, which lets jw callers pass a literal
        // tag.
        if ("java.lang.String".equals(name)) {
            return obj.toString();
        }
        int lastIndexOf = name.lastIndexOf('.');
        // com.example.Foo gives Foo, a nested class keeps its $ part, such as Outer$Inner, and a
        // name with no dot is returned whole.
        return lastIndexOf > 0 ? name.substring(lastIndexOf + 1) : name;
    }

    public static Throwable trimStackTrace(Throwable th) {
        // Replaces th's own stack trace with its top frame and returns the same object, so the
        // caller's Throwable is changed; th needs at least one frame for index 0 to exist.
        th.setStackTrace(new StackTraceElement[]{th.getStackTrace()[0]});
        return th;
    }

    static {
        // Runs when the class loads, so TAG_PREFIX_LENGTH is set before any makeLogTag call reads
        // it.
        TAG_PREFIX_LENGTH = TAG.length();
    }
}
