/*
 * Collects device facts for statistics: OS and build fields, screen size and orientation, CPU
 * cores and usage, memory and storage, network and carrier, device ids and a root check. Most
 * methods wrap platform calls in try/catch, log failures through CloudyLogger and return a neutral
 * value such as "", 0, -1 or false instead of throwing. Permission-gated reads call hasPermission
 * first. Several methods build on others: getScreenOrientation parses getScreenResolution, the
 * network helpers compare getNetworkType's label, getCarrierName maps getCarrierType, and
 * isLowEndDevice combines core count, memory and storage into a flag cached in the static
 * lowEndFlag. getCpuUsage samples /proc through getCpuTotalTime, which overwrites the shared
 * cpuStat.
 */
package com.mivaro.statistics.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.CloudyLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

@SuppressLint({"MissingPermission"})
public final class DeviceUtils2 {
    // Shared snapshot that each getCpuTotalTime call overwrites; getCpuUsage reads its idle field
    // right after each such call, so the read and the call must stay paired.
    public static CpuTimes cpuStat = new CpuTimes();
    // Null until isLowEndDevice first computes it; after that the cached value is returned without
    // measuring again, and setting it back to null forces a recompute.
    public static Boolean lowEndFlag = null;

    /**
     * Jiffies read from the first line of /proc/stat.
     */
    public static final class CpuTimes {
        /**
         * Filled in /proc/stat column order by getCpuTotalTime; a failed parse leaves the previous
         * values in place.
         */
        public long user;
        public long nice;
        public long system;
        public long idle;
        public long iowait;
        public long irq;
        public long softirq;
    }
    // Returns the telephony device id, or "" when READ_PHONE_STATE is not granted or the call
    // throws.
    public static String getDeviceId4(Context context) {
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String str = null;
        try {
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // Two fixed placeholder ids are treated as no id; a null id skips this check and is
            // returned as is, which getUniqueId treats as missing.
            if (StringUtils2.isNotEmpty(str) && (str.equalsIgnoreCase("0123456789abcdef") || str.equalsIgnoreCase("000000000000000"))) {
                str = "";
            }
            return str;
        }catch (Exception e){
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
            return "";
        }
    }
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
    // Splits the "WxH" string from getScreenResolution; width greater than height gives "横屏",
    // anything else, including an empty resolution or a square screen, gives "竖屏". For example
    // "2340x1080" yields "横屏".
    public static String getScreenOrientation(Context context) {
        String resolution = getScreenResolution(context);
        if (!TextUtils.isEmpty(resolution)) {
            String[] arr = resolution.split("x");
            if (Integer.valueOf(arr[0]) > Integer.valueOf(arr[1])) {
                return "横屏";
            }
        }
        return "竖屏";
    }
    public static String getScreenResolution(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point outPoint = new Point();
                // getRealSize is available from API 17 and reports the full display size; older
                // versions use getSize.
                if (Build.VERSION.SDK_INT < 17) {
                    display.getSize(outPoint);
                } else {
                    display.getRealSize(outPoint);
                }
                // A zero dimension falls back to DisplayMetrics for the width and height.
                if (outPoint.x != 0 && outPoint.y != 0) {
                    return outPoint.x + "x" + outPoint.y;
                }
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                return dm.widthPixels + "x" + dm.heightPixels;
            }
        } catch (Throwable e) {
            CloudyLogger.logException(e);
        }
        // Reached when there is no WindowManager or any Throwable was caught.
        return "";
    }
    // Counts entries under /sys/devices/system/cpu/ whose whole name matches the pattern, so cpu0
    // and cpu7 count while cpufreq and cpuidle do not; stays 1 if listing fails, because a null
    // listFiles result throws on length and is caught.
    public static int getCpuCoreCount() {
        int i = 1;
        try {
            final class CpuDirFilter implements FileFilter {
                @Override
                public final boolean accept(File file) {
                    return Pattern.matches("cpu[0-9]", file.getName());
                }
            }
            i = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
        }
        return i;
    }
    // Returns "WIFI", "2G", "3G", "4G", "其他" or "" for no permission, no active connection or an
    // exception; isNetworkConnected, isWifiConnected and getWifiSsid rely on these exact labels.
    public static String getNetworkType(Context context) {
        String result = "";
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            CloudyLogger.warn("权限错误，请添加并授权android.permission.ACCESS_NETWORK_STATE");
            return result;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                int type = info.getType();
                // Type 1 is ConnectivityManager.TYPE_WIFI; type 9, TYPE_ETHERNET, is also reported
                // as "WIFI", and any other non-mobile type as "其他".
                if (type == 1) {
                    return "WIFI";
                }
                if (type != 0) {
                    return type != 9 ? "其他" : "WIFI";
                } else {
                    // Type 0 is TYPE_MOBILE; its subtype is a TelephonyManager network type code
                    // grouped by generation, with 13 (LTE) as 4G and unlisted codes as "其他".
                    switch (info.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return "2G";
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return "3G";
                        case 13:
                            return "4G";
                        default:
                            return "其他";
                    }
                }
            }
        }catch (Exception e){
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
            return "";
        }
        return result;
    }
    /**
     * Returns 1 for China Mobile, 2 for China Unicom, 3 for China Telecom, -1 otherwise.
     */
    public static int getCarrierType(Context context) {
        int type = -1;
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            CloudyLogger.warn("权限错误，请添加并授权android.permission.READ_PHONE_STATE");
            return -1;
        }
        try {
            // Matches the SIM operator's MCC+MNC string; an unmatched or empty code leaves -1, and
            // a null operator throws inside the switch and is caught, also giving -1.
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator()) {
                case "46000":
                case "46002":
                case "46004":
                    type = 1;
                    break;
                case "46001":
                case "46006":
                case "46009":
                    type = 2;
                    break;
                case "46003":
                case "46011":
                case "40005":
                    type = 3;
                    break;
            }
        }catch (Exception e){
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
        }
        return type;
    }
    public static boolean isLowEndDevice() {
        if (lowEndFlag == null) {
            // Checks in order and stops at the first true: SDK below 26, fewer than 4 cores, total
            // RAM at most 2097152 KB (2 GiB, since getMemoryStats reports KB), or /data total at
            // most 23068672 KB (22 GiB). Failed reads yield 0 memory or storage, so they count as
            // low end.
            lowEndFlag = Build.VERSION.SDK_INT < 26 || getCpuCoreCount() < 4 || getMemoryStats()[2] <= 2097152 || getTotalStorage() <= 23068672;
        }
        return lowEndFlag;
    }
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
    public static String getCarrierName(Context context) {
        // Maps getCarrierType's code to a carrier name; -1, including a missing permission,
        // becomes "其他".
        switch (getCarrierType(context)) {
            case 1:
                return "中国移动";
            case 2:
                return "中国联通";
            case 3:
                return "中国电信";
            default:
                return "其他";
        }
    }
    public static boolean isNetworkConnected(Context context) {
        // True for any non-empty label, so "其他" counts as connected while "" from no permission,
        // being offline or an error does not.
        return isNotEmpty(getNetworkType(context));
    }
    public static boolean isWifiConnected(Context context) {
        return "WIFI".equals(getNetworkType(context));
    }
    public static String getWifiSsid(Context context) {
        // The SSID is read only when getNetworkType reports "WIFI" and ACCESS_WIFI_STATE is
        // granted; otherwise, or when the manager or info is null, the result is "".
        if (!isWifiType(getNetworkType(context))) {
            return "";
        }
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            CloudyLogger.warn("权限错误，请添加并授权android.permission.ACCESS_WIFI_STATE");
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("getWifiSSID Error", e);
        }
        return "";
    }
    public static String getWifiRssi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns the RSSI in dBm as a string with no permission or connection check; any
            // failure, including a null manager, gives "".
            return wifiManager.getConnectionInfo().getRssi() + "";
        }catch (Exception e){
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
            return "";
        }
    }
    public static long getTotalStorage() {
        long size = 0;
        try {
            StatFs internal = new StatFs(Environment.getDataDirectory().getPath());
            // Block size times block count for the data partition, then shifted right by 10 to
            // give KB; 0 on failure. For example 4096-byte blocks × 16,000,000 blocks =
            // 65,536,000,000 bytes, which becomes 64,000,000 KB.
            size = ((long) internal.getBlockSize()) * ((long) internal.getBlockCount());
        } catch (Throwable e) {
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
        }
        return size >> 10;
    }
    public static long getAvailableStorage() {
        long size = 0;
        try {
            StatFs internal = new StatFs(Environment.getDataDirectory().getPath());
            // Same as getTotalStorage but counts only blocks available to the app, also in KB.
            size = ((long) internal.getBlockSize()) * ((long) internal.getAvailableBlocks());
        } catch (Throwable e) {
            CloudyLogger.logExceptionWithTag("DeviceUtils", e);
        }
        return size >> 10;
    }
    // Returns {per-app heap limit, this process's total PSS, device total RAM, device available
    // RAM}, all in KB, with 0 in any slot that could not be read.
    public static long[] getMemoryStats() {
        long[] arrayOfLong = {0, 0, 0, 0};
        try {
            ActivityManager am = (ActivityManager) StatisticsService2.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // getMemoryClass is in MB; << 10 converts to KB, e.g. 256 becomes 262144.
                arrayOfLong[0] = (long) (am.getMemoryClass() << 10);
                try {
                    // PSS is already in KB; a failure here is swallowed so the device totals below
                    // are still filled.
                    arrayOfLong[1] = (long) am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss();
                } catch (Throwable th) {

                }
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                // totalMem exists from API 16, so older devices keep 0 in slot 2, which
                // isLowEndDevice then treats as low end.
                if (Build.VERSION.SDK_INT > 15) {
                    arrayOfLong[2] = info.totalMem >> 10;
                }
                arrayOfLong[3] = info.availMem >> 10;
            }
        } catch (Throwable e) {
            CloudyLogger.logException(e);
        }
        return arrayOfLong;
    }
    /**
     * Returns the process and the overall CPU usage in percent, sampled over 200 ms.
     */
    public static float[] getCpuUsage() {
        // From API 26 only the process rate from getProcessCpuRate is used and the system rate is
        // reported as 0.
        if (Build.VERSION.SDK_INT >= 26) {
            return new float[]{getProcessCpuRate(), 0f};
        }
        try {
            // Each getCpuTotalTime call refreshes cpuStat, so busy time (total minus idle) has to
            // be computed right after it, before the process read or the next total read.
            long cpuTime = getCpuTotalTime();
            long procTime = getProcessCpuTime();
            long busyTime = cpuTime - cpuStat.idle;
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
            }
            long cpuTime2 = getCpuTotalTime();
            long procTime2 = getProcessCpuTime();
            long busyTime2 = cpuTime2 - cpuStat.idle;
            // Rates are jiffy deltas over the total delta: if the total grows by 100, the process
            // by 5 and busy time by 40, the result is 5% and 40%; both are then clamped to 0–100.
            float cpuRate = (float) (cpuTime2 - cpuTime);
            float processRate = (procTime2 - procTime) / cpuRate * 100.0f;
            float systemRate = (busyTime2 - busyTime) / cpuRate * 100.0f;
            if (processRate < 0.0f) {
                processRate = 0.0f;
            } else if (processRate > 100.0f) {
                processRate = 100.0f;
            }
            if (systemRate < 0.0f) {
                systemRate = 0.0f;
            } else if (systemRate > 100.0f) {
                systemRate = 100.0f;
            }
            return new float[]{processRate, systemRate};
        } catch (Throwable e2) {
            CloudyLogger.logException(e2);
            return new float[]{0.0f, 0.0f};
        }
    }
    public static long getCpuTotalTime() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Returns 0 from API 26 without reading /proc/stat or touching cpuStat.
            return 0;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            // The first line starts with "cpu" and two spaces, so splitting on one space puts an
            // empty token at index 1 and the user count at index 2.
            String[] cpuInfos = line.split(" ");
            cpuStat.user = Long.parseLong(cpuInfos[2]);
            cpuStat.nice = Long.parseLong(cpuInfos[3]);
            cpuStat.system = Long.parseLong(cpuInfos[4]);
            cpuStat.idle = Long.parseLong(cpuInfos[5]);
            cpuStat.iowait = Long.parseLong(cpuInfos[6]);
            cpuStat.irq = Long.parseLong(cpuInfos[7]);
            cpuStat.softirq = Long.parseLong(cpuInfos[8]);
        } catch (Throwable th) {

        }
        // If reading or parsing failed, the sum repeats the last stored values, or 0 before any
        // successful read.
        return ((((((cpuStat.user + cpuStat.nice) + cpuStat.system) + cpuStat.idle) + cpuStat.iowait) + cpuStat.irq) + cpuStat.softirq);
    }
    public static long getProcessCpuTime() {
        if (Build.VERSION.SDK_INT >= 26) {
            return 0;
        }
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            String[] cpuInfos = line.split(" ");
            // In /proc/<pid>/stat, zero-based fields 13 to 16 are utime, stime, cutime and cstime,
            // so the sum is this process's CPU time in jiffies, including waited-for children.
            return (((Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])) + Long.parseLong(cpuInfos[15])) + Long.parseLong(cpuInfos[16]));
        } catch (Throwable th) {
            return 0;
        }
    }
    public static float getProcessCpuRate() {
        int cpuIndex = -1;
        String str = "";
        java.lang.Process p = null;
        try {
            // Runs top once and finds the header line containing "CPU" to learn that column's
            // index, then reads the first row whose first token starts with this pid and divides
            // its CPU figure by the core count, e.g. "48%" on 8 cores gives 6.0. Returns 0 when no
            // such row is found or on IO or parse errors, and the process is destroyed in the
            // finally block.
            p = Runtime.getRuntime().exec("top -m 20 -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (true) {
                str = br.readLine();
                if (str == null) {
                    break;
                } else if ((str.trim().contains("CPU"))) {
                    String[] splits = str.trim().split("\\s+");
                    int index = 0;
                    while (index < splits.length) {
                        if ((!splits[index].contains("CPU"))) {
                            index++;
                        } else {
                            cpuIndex = index;
                            break;
                        }
                    }
                } else if ((cpuIndex != -1) && str.trim().startsWith(String.valueOf(android.os.Process.myPid()))) {
                    String[] splits2 = str.trim().split("\\s+");
                    if (splits2.length > cpuIndex) {
                        String temp = splits2[cpuIndex];
                        return Float.parseFloat(temp.endsWith("%") ? temp.substring(0, temp.lastIndexOf("%")) : temp) / ((float) Runtime.getRuntime().availableProcessors());
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return 0.0f;
    }
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        try {
            // Both denial results and exceptions count as not granted.
            if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
                granted = true;
            }
            return granted;
        } catch (Exception e) {
            CloudyLogger.logException(e);
            return false;
        }
    }
    public static boolean isNotEmpty(String str) {
        // Only the exact empty string counts as empty; null counts as not empty.
        return !"".equals(str);
    }
    public static boolean isWifiType(String type) {
        return "WIFI".equals(type);
    }
    public static String getAndroidIdOr(Context context, String defaultValue) {
        try {
            // Reads android_id through Settings.System; a null or empty value, one fixed id value,
            // or any Throwable yields defaultValue instead.
            String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            if (StringUtils2.isEmpty(androidId) || androidId.equals("9774d56d682e549c")) {
                androidId = defaultValue;
            }
            return androidId;
        } catch (Throwable th) {
            CloudyLogger.logExceptionWithTag("DeviceUtils", th);
        }
        return defaultValue;
    }
    public static String getUniqueId(Context context) {
        // Prefers the telephony id and falls back to the Android id, with "-" as the final
        // default.
        String imei = getDeviceId4(context);
        if (TextUtils.isEmpty(imei)) {
            imei =  getAndroidIdOr(context, "-");
        }
        return imei;
    }
    public static boolean isRooted(Context context) {
        boolean isSuExist = false;
        // Checks in order and stops at the first hit: test-keys in the build tags, any listed
        // superuser or Magisk package installed, an su or magisk file in any listed directory, and
        // finally whether "which su" prints a line.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] places = new String[]{"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/xbin/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/cache/", "/data/", "/dev/"};
        String[] pmPackage = new String[]{"com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
                "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk"};
        for (String pkg : pmPackage) {
            try {
                // getPackageInfo throws when the package is absent, so reaching the return means
                // it is installed.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (Exception e) {
            }
        }
        int i = places.length;
        for (int j = 0; j < i; j ++) {
            if (new File(places[j] + "su").exists() || new File(places[j] + "magisk").exists()) {
                return true;
            }
        }
        java.lang.Process suProcess = null;
        try {
            suProcess = Runtime.getRuntime().exec(new String[]{"which", "su"});
            // Only the first output line matters; no output means su was not found on PATH.
            if (new BufferedReader(new InputStreamReader(suProcess.getInputStream())).readLine() != null) {
                isSuExist = true;
            }
        } catch (IOException e3) {
            CloudyLogger.logExceptionWithTag("DeviceUtils", e3);
        } finally {
            if (suProcess != null) {
                suProcess.destroy();
            }
        }
        return isSuExist;
    }
}
