/*
 * Records each log call twice: it formats an entry into a BoundedCache created with size 100, and
 * it forwards the message to CloudyLogger with the same tag. getLogs joins the buffered entries,
 * one per line, for retrieval.
 */
package com.mivaro.statistics;

import android.os.Process;

import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.BoundedCache;

public final class CloudytraceLog {
    public static final BoundedCache<String> logBuffer = new BoundedCache<>(100);

    public static void addLogEntry(String type, String tag, String msg) {
        // A null message is kept out of the buffer only; the level methods still pass it on to
        // CloudyLogger.
        if (msg == null) {
            return;
        }
        StringBuilder res = new StringBuilder();
        // Each entry has the form time(pid) TYPE/tag message, for example "<time>(1234) D/Net
        // hello".
        res.append(TimeUtils.getCurrentTimeString()).append("(").append(Process.myPid()).append(") ").append(type).append('/').append(tag).append(" ");
        // Messages longer than 199 characters are cut to their first 198. A 250-character message
        // keeps 198, and a 199-character one is kept whole.
        if (msg.length() > 199) {
            msg = msg.substring(0, 198);
        }
        res.append(msg);
        logBuffer.add(res.toString());
    }

    public static void d(String tag, String msg) {
        addLogEntry("D", tag, msg);
        CloudyLogger.debugWithTag(tag, msg);
    }

    public static void e(String tag, String msg) {
        addLogEntry("E", tag, msg);
        CloudyLogger.errorWithTag(tag, msg);
    }

    public static String getLogs() {
        // An empty buffer returns "" rather than a lone newline.
        if (logBuffer.items.size() <= 0) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        // The cache object is locked while its items are iterated.
        synchronized (logBuffer) {
            for (String log : logBuffer.items) {
                res.append(log).append("\n");
            }
        }
        return res.toString();
    }

    public static void i(String tag, String msg) {
        addLogEntry("I", tag, msg);
        CloudyLogger.infoWithTag(tag, msg);
    }

    public static void v(String tag, String msg) {
        addLogEntry("V", tag, msg);
        CloudyLogger.verboseWithTag(tag, msg);
    }

    public static void w(String tag, String msg) {
        addLogEntry("W", tag, msg);
        CloudyLogger.warnWithTag(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        addLogEntry("WTF", tag, msg);
        CloudyLogger.wtf(tag, msg);
    }
}
