package com.mivaro.dnscache.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.dnscache.ConfigFetcher;
import com.mivaro.dnscache.DnsCacheManager;
import com.mivaro.dnscache.model.DnsRecord;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The SDK's log and its small host helpers.
 */
public final class DnsLogger {

    public static final String TAG = "SNHttpDns";
    private static final Pattern IPV4 = Pattern.compile("^(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}$");

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return String.valueOf(msg);
        }
    }

    public static void log(String tag, String msg, Object... args) {
        if (ConfigFetcher.logEnabled) {
            Log.d(TAG, tag + ": " + format(msg, args));
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        log(tag, msg, args);
    }

    public static void debug(String tag, String msg, List<?> list) {
        log(tag, msg, String.valueOf(list));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(TAG, tag + ": " + format(msg, args));
    }

    public static void logInfo(String msg) {
        log("info", msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    /**
     * The host in lower case without scheme, port or path; null for an empty value.
     */
    public static String normalizeHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        return extractHost(host.trim()).toLowerCase();
    }

    /**
     * The host part of a url or "host:port"; the value itself when it is already a host.
     */
    public static String extractHost(String value) {
        if (value == null) {
            return null;
        }
        String v = value;
        int scheme = v.indexOf("://");
        if (scheme >= 0) {
            v = v.substring(scheme + 3);
        }
        int slash = v.indexOf('/');
        if (slash >= 0) {
            v = v.substring(0, slash);
        }
        int at = v.lastIndexOf('@');
        if (at >= 0) {
            v = v.substring(at + 1);
        }
        if (!v.startsWith("[")) {
            int colon = v.indexOf(':');
            if (colon >= 0 && v.indexOf(':', colon + 1) < 0) {
                v = v.substring(0, colon);
            }
        }
        return v;
    }

    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || (host.indexOf(':') >= 0 && host.matches("\\[?[0-9a-fA-F:.]+\\]?")));
    }

    public static boolean isEmpty(InetAddress[] addresses) {
        return addresses == null || addresses.length == 0;
    }

    /**
     * Whether the cache holds HTTP-DNS addresses for the host.
     */
    public static boolean hasHttpDnsResult(String host) {
        DnsRecord record = DnsCacheManager.getInstance().getCachedRecord(host);
        return record != null && record.ips != null && !record.ips.isEmpty();
    }

    /**
     * True when the app's process is not in the foreground importance.
     */
    public static boolean isInactive(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /**
     * The SDK runs in the app's main process only.
     */
    public static boolean canInit(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) {
                return context.getPackageName().equals(p.processName);
            }
        }
        return true;
    }

    /**
     * Report parameters from key, value pairs.
     */
    public static Map<String, String> buildParams(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return map;
    }

    private DnsLogger() {
    }
}
