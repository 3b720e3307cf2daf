package com.mivaro.statistics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Values read once at start and kept for every report: the process, app and SDK versions, the
 * network and carrier, and counters of what was collected since the last system report.
 */
public final class DefaultValues {

    public static final String sdkVersion = "C4.1.5-okhttp310-maa";

    public static String appVersion = "";
    public static String defaultNetworkType = "";
    public static int carrierType;
    public static String signalStrength = "";
    public static long startTime = System.currentTimeMillis();

    /**
     * This process: its pid and name, and whether it is the app's main process.
     */
    public static final class ProcessInfo {
        public int pid = android.os.Process.myPid();
        public String processName = "";
        public String packageName = "";
        public boolean multiProcess;

        public boolean isMainProcess() {
            return processName.length() == 0 || processName.equals(packageName);
        }

        public boolean isMultiProcess() {
            return multiProcess;
        }
    }

    /**
     * How many items were collected since the last flush.
     */
    public static final class Counter {
        public int http;
        public int errors;
        public int custom;

        public synchronized void flush() {
            http = 0;
            errors = 0;
            custom = 0;
        }
    }

    public static final ProcessInfo processInfo = new ProcessInfo();
    public static final ProcessInfo processState = processInfo;
    public static final ProcessInfo app = processInfo;
    public static final Counter counter = new Counter();

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        processInfo.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName != null ? info.versionName : "";
        } catch (Exception ignored) {
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int ours = 0;
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == processInfo.pid) {
                        processInfo.processName = p.processName;
                    }
                    if (p.processName != null && p.processName.startsWith(processInfo.packageName)) {
                        ours++;
                    }
                }
                processInfo.multiProcess = ours > 1;
            }
        }
        carrierType = DeviceUtils2.getCarrierType(context);
        defaultNetworkType = DeviceUtils2.getNetworkType(context);
    }

    /**
     * Reads the runtime figures again before a system report.
     */
    public static void reset() {
        RuntimeInfo.refresh();
    }

    public static JSONObject getRunInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("uptime", System.currentTimeMillis() - startTime)
                    .put("process", processInfo.processName)
                    .put("networkType", defaultNetworkType)
                    .put("signalStrength", signalStrength)
                    .put("sysCpuRate", RuntimeInfo.sysCpuRate)
                    .put("appCpuRate", RuntimeInfo.appCpuRate)
                    .put("sysTotalMemory", RuntimeInfo.sysTotalMemory)
                    .put("sysAvailableMemory", RuntimeInfo.sysAvailableMemory)
                    .put("appUsedMemory", RuntimeInfo.appUsedMemory)
                    .put("httpCount", counter.http)
                    .put("errorCount", counter.errors)
                    .put("customCount", counter.custom);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private DefaultValues() {
    }
}
