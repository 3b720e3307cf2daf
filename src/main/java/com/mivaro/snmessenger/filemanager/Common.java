package com.mivaro.snmessenger.filemanager;

import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.SnApp;

import java.text.DecimalFormat;

/**
 * Network and size checks used before files and pictures are sent or fetched.
 */
public class Common {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /** True when the app is online over the mobile network (not Wi-Fi). */
    public static boolean checkMobileNetworkConnected() {
        return NetworkUtil.isMobileConnected(SnApp.getAppContext());
    }

    public static boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(SnApp.getAppContext());
    }

    /**
     * A byte count as text in the largest unit that keeps it at 1 or more, with at most two
     * decimals: 512 gives "512B", 1536 gives "1.5KB", 100 MB gives "100MB".
     */
    public static String formatFromSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size >= GB) {
            return format.format((double) size / GB) + "GB";
        } else if (size >= MB) {
            return format.format((double) size / MB) + "MB";
        } else if (size >= KB) {
            return format.format((double) size / KB) + "KB";
        }
        return Math.max(size, 0) + "B";
    }
}
