/*
 * Static logging facade over android.util.Log that writes only while the shared debugEnabled flag
 * is set, plus an error-reporting path that runs regardless of that flag. The level methods and
 * their tagged variants all go through printLog, and the tagged ones first wrap the message as
 * "[--component--] message" via formatMessage. stackTraceToString turns throwables into capped
 * text. reportError packages a tag and message with system info and hands them to EventSender as a
 * "sendQueueCustom" event. Nothing reaches logcat until setDebugEnabled(true) or a direct
 * assignment turns the flag on.
 */
package com.mivaro.statistics.tools;

import android.util.Log;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.CustomDataBean;
import com.mivaro.statistics.beans.ParamsBean;
import com.mivaro.statistics.utils.StringUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CloudyLogger {
    /**
     * These level values equal android.util.Log's priority constants, so passing Log.DEBUG and the
     * like to printLog selects the matching case.
     */
    private static final int ERROR = 6;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int DEBUG = 3;
    private static final int VERBOSE = 2;

    /**
     * Shared gate read by printLog and wtf; because the field is public, assigning it directly
     * skips the notice that setDebugEnabled prints.
     */
    public static boolean debugEnabled;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void info(String message, Object... args) {
        printLog(4, message, args);
    }

    public static String formatMessage(String component, String message) {
        // With component "net" and message "timeout" this yields "[--net--] timeout"; the tagged
        // variants use the result as the format string, so a % in the component is read as a
        // specifier when args are given.
        return String.format(Locale.US, "[--%s--] %s", component, message);
    }

    public static void warn(String message, Object... args) {
        printLog(5, message, args);
    }

    public static void errorWithTag(String component, String message, Object... args) {
        printLog(6, formatMessage(component, message), args);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // The flag is set before the notice so the notice passes printLog's gate.
        if (enabled) {
            printLog(3, "云迹debug模式开启，请在发布时把debug关闭");
        }

    }

    public static void infoWithTag(String component, String message, Object... args) {
        printLog(4, formatMessage(component, message), args);
    }

    public static void debug(String message, Object... args) {
        printLog(3, message, args);
    }

    public static void warnWithTag(String component, String message, Object... args) {
        printLog(5, formatMessage(component, message), args);
    }

    public static void error(String message, Object... args) {
        // Routing through "%s" leaves a non-null message unchanged but turns null into the text
        // "null", so error(null) prints "null" rather than printLog's empty-input placeholder.
        printLog(6, String.format(Locale.US, "%s", message), args);
    }

    public static void wtf(String component, String message) {
        // Uses the component as the logcat tag instead of the shared tag, with no formatting.
        if (debugEnabled) {
            Log.wtf(component, message);
        }

    }

    public static void debugWithTag(String component, String message, Object... args) {
        printLog(3, formatMessage(component, message), args);
    }

    public static void printLog(int priority, String format, Object... args) {
        if (!debugEnabled) {
            return;
        }
        String message;
        // A null or empty format prints a fixed placeholder instead of nothing.
        if (StringUtils2.isEmpty(format)) {
            message = "you print void value.";
        } else if (args != null && args.length != 0) {
            message = String.format(Locale.US, format, args);
        } else {
            message = format;
        }

        switch (priority) {
            case VERBOSE:
                Log.v("SnCloudyTrace", message);
                break;
            case DEBUG:
                Log.d("SnCloudyTrace", message);
                break;
            case INFO:
                Log.i("SnCloudyTrace", message);
                break;
            case WARN:
                Log.w("SnCloudyTrace", message);
                break;
            case ERROR:
                Log.e("SnCloudyTrace", message);
                break;
            // Unknown priorities, e.g. 7, fall back to info level.
            default:
                Log.i("SnCloudyTrace", message);
        }

    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "Throwable is null";
        } else {
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                String trace = stringWriter.getBuffer().toString();
                // Caps the text at 30000 characters plus "...", so a 45000-character trace comes
                // back as 30003 characters.
                if (trace.length() > 30000) {
                    trace = trace.substring(0, 30000) + "...";
                }
                return trace;
            } catch (Exception e) {
                logThrowable("Catch.GetStackTrace", e, true);
                return "failed";
            }
        }
    }

    public static void verbose(String message, Object... args) {
        printLog(2, message, args);
    }

    public static void verboseWithTag(String component, String message, Object... args) {
        printLog(2, formatMessage(component, message), args);
    }

    public static void logExceptionWithTag(String component, Throwable throwable) {
        logThrowable(component, throwable, false);
    }

    public static void logAndReport(String component, String message) {
        // Only the log line depends on debugEnabled; the report is sent either way.
        errorWithTag(component, message);
        reportError(component, message);
    }

    public static void logThrowable(String component, Throwable throwable, boolean report) {
        printLog(6, formatMessage(component, stackTraceToString(throwable)));
        // When report is true the trace is rendered twice, once for logcat and once for the
        // report.
        if (report) {
            reportError(component, stackTraceToString(throwable));
        }

    }

    public static void logException(Throwable throwable) {
        printLog(6, stackTraceToString(throwable));
    }

    public static void reportError(String tag, String message) {
        try {
            CustomDataBean customData = new CustomDataBean(TimeUtils.getCurrentTimestamp(), "error", "", tag, message);
            // The instance is fetched first, with its result discarded, before the static system
            // info is read.
            StatisticsService2.getInstance();
            ParamsBean sysParams = StatisticsService2.getSysInfo();
            customData.uploadCmd = tag;
            Map<String, Object> params = new HashMap<>();
            params.put("sys_data", sysParams.toString());
            params.put("custom_data", customData.toString());
            // The params map is passed both encrypted and as the raw map.
            EventSender.dispatch("sendQueueCustom", TimeUtils.encryptParams(params), params);
        } catch (Exception e) {
            // Failures are swallowed and show in logcat only when debug is enabled.
            logException(e);
        }

    }
}
