/*
 * Wraps android.util.Log so that every call is silent unless the static DEBUG flag is set; calls
 * without a tag use the fixed prefix as tag, and makeLogTag builds tags of that prefix plus a
 * short class name.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.util.Log;

@Deprecated
public final class LogUtils {

    /**
     * Defaults to false, so nothing is logged until some caller sets it.
     */
    public static boolean DEBUG;

    /**
     * Equals the length of the "CUSTOM_KEYBOARD_" prefix, leaving 23 - 16 = 7 characters of the
     * legacy Android tag limit for the class name.
     */
    public static final int TAG_RESERVED_LENGTH = 16;

    public static void d(String message) {
        if (DEBUG) {
            Log.d("CUSTOM_KEYBOARD_", message);
        }
    }

    /**
     * The only overload that also skips a null message.
     */
    public static void d(String tag, String message) {
        if ((DEBUG) && (message != null)) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable exception) {
        if (DEBUG) {
            Log.d(tag, message, exception);
        }
    }

    public static void e(Class<?> clazz, Throwable e) {
        if (DEBUG) {
            Log.e(makeLogTag(clazz), "", e);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e("CUSTOM_KEYBOARD_", message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (DEBUG) {
            Log.e(tag, message, throwable);
        }
    }

    public static void e(Throwable throwable) {
        if (DEBUG) {
            Log.e("CUSTOM_KEYBOARD_", "", throwable);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i("CUSTOM_KEYBOARD_", message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    /**
     * Logs with an empty tag, unlike e(Throwable), which uses the prefix.
     */
    public static void logException(Throwable exception) {
        if (DEBUG) {
            Log.e("", "", exception);
        }
    }


    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }
    public static String makeLogTag(String str) {
        // Names longer than 7 characters keep only their first 6, e.g. "KeyboardView" gives
        // "CUSTOM_KEYBOARD_Keyboa" (22 characters); a name of exactly 7 characters is kept whole,
        // giving 23.
        if (str.length() > (23 - TAG_RESERVED_LENGTH))
        {
            return "CUSTOM_KEYBOARD_"+str.substring(0, (23 - TAG_RESERVED_LENGTH) - 1);
        }
        return "CUSTOM_KEYBOARD_"+str;
    }
    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w("CUSTOM_KEYBOARD_", message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable exception) {
        if (DEBUG) {
            Log.w(tag, message, exception);
        }
    }

    /**
     * This overload logs the throwable with no message text.
     */
    public static void w(String tag, Throwable exception) {
        if (DEBUG) {
            Log.w(tag, exception);
        }
    }
}
