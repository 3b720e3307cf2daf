package com.mivaro.statistics.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU, memory and disk figures of the device and the app, read from /proc and the runtime (KB).
 */
public final class RuntimeInfo {
    public static String sysCpuRate = "0";
    public static String appCpuRate = "0";
    public static long sysTotalMemory;
    public static long sysAvailableMemory;
    public static long appMaxAvailableMemory;
    public static long appUsedMemory;
    public static long sysAvailableDisk;

    public static synchronized void refresh() {
        Runtime rt = Runtime.getRuntime();
        appMaxAvailableMemory = rt.maxMemory() / 1024;
        appUsedMemory = (rt.totalMemory() - rt.freeMemory()) / 1024;
        sysTotalMemory = readMemInfo("MemTotal:");
        sysAvailableMemory = readMemInfo("MemAvailable:");
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            sysAvailableDisk = fs.getAvailableBytes() / 1024;
        } catch (Throwable ignored) {
        }
    }

    private static long readMemInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    private RuntimeInfo() {
    }
}
