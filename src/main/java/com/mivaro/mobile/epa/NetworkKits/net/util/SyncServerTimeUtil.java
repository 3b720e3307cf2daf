package com.mivaro.mobile.epa.NetworkKits.net.util;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server time, taken from the Date header of a reply and carried forward by the elapsed-time clock,
 * so that a wrong phone clock does not change it. Until a reply has been seen, the device time is
 * used.
 */
public class SyncServerTimeUtil {
    private static long serverTimeAtSync = -1;
    private static long elapsedAtSync;

    /** True until a server time has been taken. */
    public static synchronized boolean isNeedSync() {
        return serverTimeAtSync < 0;
    }

    /** Takes the server time from an HTTP Date header (RFC 1123); an unreadable one is ignored. */
    public static synchronized void setServerTime(String httpDate, String url) {
        if (TextUtils.isEmpty(httpDate)) {
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(httpDate);
            serverTimeAtSync = date.getTime();
            elapsedAtSync = SystemClock.elapsedRealtime();
        } catch (Exception ignored) {
        }
    }

    public static synchronized Date getSyncServerTime() {
        if (serverTimeAtSync < 0) {
            return new Date();
        }
        return new Date(serverTimeAtSync + SystemClock.elapsedRealtime() - elapsedAtSync);
    }
}
