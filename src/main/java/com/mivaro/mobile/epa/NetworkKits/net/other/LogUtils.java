/*
 * Thin wrappers over android.util.Log that drop messages unless debugEnabled is set, plus helpers
 * that build tags from classes or objects. debugEnabled starts from NetkitConfig.DEBUG but is a
 * mutable static. logException checks NetkitConfig.DEBUG directly, so later changes to
 * debugEnabled do not affect it.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.util.Log;

@SuppressWarnings({"UnusedDeclaration", "JavaDoc", "WeakerAccess"})
public final class LogUtils {

    /**
     * Length of the "EPA_" prefix put in front of log tags.
     **/
    public static final int TAG_PREFIX_LENGTH = 1 + "EPA".length();
    // Read by each gated method on every call, so setting it at runtime turns logging on or off at
    // once.
    public static boolean debugEnabled = NetkitConfig.DEBUG;

    private static final String LOG_PREFIX = "EPA_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    // makeLogTag keeps prefixed tags below this length.
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final String DEFAULT_TAG = "EPA_";

    /**
     * Reduces the stack trace of the throwable to one line.
     */
    public static Throwable trimStackTrace(Throwable throwable) {
        // Replaces the stack in place with its top frame only and returns the same object. The
        // throwable needs at least one stack frame, or indexing element 0 throws.
        throwable.setStackTrace(new StackTraceElement[]{throwable
                .getStackTrace()[0]});
        return throwable;
    }

    public static String getObjectTag(Object object) {
        if (object == null) {
            return null;
        }

        String fullName = object.getClass().getName();

        // A String argument is used as the tag itself. Other objects give the class name after the
        // last dot: com.example.Foo gives Foo, and a nested class keeps its Outer$Inner form.
        if ("java.lang.String".equals(fullName)) {
            return object.toString();
        }

        int lastDot = fullName.lastIndexOf('.');

        if (lastDot > 0) {
            return fullName.substring(lastDot + 1);
        }
        return fullName;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeLogTag(String str) {
        // Names longer than 19 characters (23 minus the 4-character prefix) are cut to 18.
        // "ConnectionManagerHelper", at 23 characters, becomes "EPA_ConnectionManagerH", at 22.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static void e(Class<?> cls, Throwable e) {
        if (debugEnabled) {
            Log.e(makeLogTag(cls), "", e);
        }
    }

    /**
     * Logs a WARN with a tag inferred from the object and a one-line stack trace.
     *
     * @param object    to use to infer the log tag.
     * @param throwable is the throwable to log.
     */
    public static void jw(Object object, Throwable throwable) {
        if (debugEnabled) {
            Log.w(getObjectTag(object), "", trimStackTrace(throwable));
        }
    }

    public static void d(String tag, String info) {
        // Unlike the other methods, this one skips a null message.
        if (debugEnabled && info != null) {
            Log.d(tag, info);
        }
    }

    public static void d(String tag, String info, Throwable e) {
        if (debugEnabled) {
            Log.d(tag, info, e);
        }
    }

    public static void e(String tag, String info) {
        if (debugEnabled) {
            Log.e(tag, info);
        }
    }

    public static void i(String tag, String info) {
        if (debugEnabled) {
            Log.i(tag, info);
        }
    }

    public static void v(String tag, String info) {
        if (debugEnabled) {
            Log.v(tag, info);
        }
    }

    public static void w(String tag, String info) {
        if (debugEnabled) {
            Log.w(tag, info);
        }
    }

    public static void w(String tag, Throwable e) {
        if (debugEnabled) {
            Log.w(tag, e);
        }
    }

    public static void e(String tag, String info, Throwable e) {
        if (debugEnabled) {
            Log.e(tag, info, e);
        }
    }

    public static void w(String tag, String info, Throwable e) {
        if (debugEnabled) {
            Log.w(tag, info, e);
        }
    }

    public static void e(String info) {
        if (debugEnabled) {
            Log.e(DEFAULT_TAG, info);
        }
    }

    public static void i(String info) {
        if (debugEnabled) {
            Log.i(DEFAULT_TAG, info);
        }
    }

    public static void w(String info) {
        if (debugEnabled) {
            Log.w(DEFAULT_TAG, info);
        }
    }

    public static void d(String info) {
        if (debugEnabled) {
            Log.d(DEFAULT_TAG, info);
        }
    }

    public static void e(Throwable e) {
        if (debugEnabled) {
            Log.e(DEFAULT_TAG, "", e);
        }
    }


    public static void logException(Throwable e) {
        if (NetkitConfig.DEBUG) {
            // Gated on NetkitConfig.DEBUG, not debugEnabled, and logs with an empty tag and
            // message.
            Log.e("", "", e);
        }
    }

}
