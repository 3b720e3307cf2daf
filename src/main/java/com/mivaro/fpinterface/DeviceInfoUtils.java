/*
 * Gathers device, app, hardware, network and telephony attributes for an Android app, and flags
 * rooted, cloned or virtualised environments. Every member is a static helper that takes a Context
 * where it needs system services, so callers combine results freely and no instance is kept.
 * Several package-manager reads lock on the Detect class object, which serialises them with any
 * other code that locks on it. getUUIDS builds a persistent identifier by combining a hidden file
 * on external storage with a hash kept in private preferences, using getUid, saveExtDeviceFp,
 * readSavedDeviceFp and Common.md5Hex. check runs the clone and virtual-environment tests and ORs
 * their results, with checkByPs driving shell commands through runShellCommand.
 */
package com.mivaro.fpinterface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfoUtils {

    /**
     * 返回包的版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Holds the Detect class lock while querying the package manager; -1000 is returned
        // unchanged when the own package cannot be found.
        synchronized (Detect.class) {
            int ret = -1000;
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                ret = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return ret;
        }
    }

    public static String getVersionName(Context context) {
        synchronized (Detect.class) {
            // Same locking and lookup as getVersionCode; the result stays null when the package is
            // not found.
            String ret = null;
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                ret = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return ret;
        }
    }
    public static String getDeviceId3(Context context) {
        // Asks for the device id only when Common.hasPermissions is given both phone-state and
        // coarse-location; otherwise returns null without touching the telephony service.
        if (Common.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return null;
    }
    /**
     * 返回应用名
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        String appLabel = null;
        try {
            // getIdentifier gives 0 when no string named app_name exists, and getString(0) then
            // throws; the catch lets the code fall back to the package name below.
            int resId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
            appLabel = context.getString(resId);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(appLabel)) {
            appLabel = context.getPackageName();
        }
        return appLabel;
    }
    /**
     * 返回应用的最后修改时间
     *
     * @return
     */
    public static String getAppPkgLastModify(Context context) {

        // Placeholder that is returned when the APK path cannot be read or formatted.
        String str = "00/00/00 00:00";
        try {
            String sourceDir = context.getPackageCodePath();
            File file = new File(sourceDir);
            // The APK's modification time is shown with a two-digit year and minute precision, for
            // example "21/03/05 14:07".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
            Date date = new Date(file.lastModified());
            str = simpleDateFormat.format(date);
        } catch (Exception e) {

        }
        return str;
    }
    public static long getAvailableMem(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return mi.availMem;
    }
    public static String getBasebandVersion() {
        String basebandVersion = "";
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure leaves the empty string.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Object instance = classType.newInstance();
            // get(String key, String def)
            Method method = classType.getMethod("get", String.class, String.class);
            // "no message" is the default that get returns when the baseband property is unset.
            basebandVersion = (String) method.invoke(instance, "gsm.version.baseband", "no message");
        } catch (Exception e) {
        }
        return basebandVersion;
    }
    public static int getCameraInfo() {
        int ret = 0;
        try {
            // Any exception from the camera service is swallowed, so 0 means either no cameras or
            // a failed query.
            ret = Camera.getNumberOfCameras();
        } catch (Exception ex) {
        }
        return ret;
    }
    public static String[] getCpuInfo() {
        // Slots are [max frequency, min frequency, Hardware line, Processor line]; any slot that
        // could not be read stays null.
        String[] ret = new String[4];
        try {
            // The cpufreq files hold a single number each, so only the first line is read.
            FileInputStream fis = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = reader.readLine();
            reader.close();
            fis.close();
            ret[0] = line;
            fis = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            reader = new BufferedReader(new InputStreamReader(fis));
            line = reader.readLine();
            reader.close();
            fis.close();
            ret[1] = line;
            fis = new FileInputStream("/proc/cpuinfo");
            reader = new BufferedReader(new InputStreamReader(fis));
            try {
                while ((line = reader.readLine()) != null) {
                    // Each matching line is split on ':' and the trimmed right-hand side is kept,
                    // so for "Hardware : X" slot 2 gets "X"; a later match overwrites an earlier
                    // one.
                    if (line.startsWith("Hardware")) {
                        ret[2] = line.split(":")[1].trim();
                    }
                    if (line.startsWith("Processor")) {
                        ret[3] = line.split(":")[1].trim();
                    }
                }
            } finally {
                reader.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }
        return ret;
    }
    public static String getFontInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> filenameList = new ArrayList<String>();
        File fontsFile = new File("/system/fonts");
        // The return value of exists() is discarded; listing proceeds regardless.
        fontsFile.exists();
        File[] fonts = fontsFile.listFiles();
        for (File file : fonts) {
            if (file.isFile()) {
                String name = file.getName();
                if (name.endsWith(".ttf")) {
                    filenameList.add(name);
                }
            }
        }
        if (filenameList.size() > 0) {
            // Sorting first makes the hash independent of the order in which the file system lists
            // the fonts.
            Collections.sort(filenameList);
            for (int i = 0; i < filenameList.size(); i++) {
                stringBuffer.append(filenameList.get(i));
            }
            // File names are joined with no separator and hashed with SHA-1 into a 40-character
            // hex string; null is returned when no .ttf files were found.
            return encryptSha1(stringBuffer.toString().getBytes());
        }
        return null;
    }

    /**
     * Get IMEI number of GSM device
     *
     * @return IMEI number
     */
    public static String getImeis(Context context) {
        try {
            int sdk = Build.VERSION.SDK_INT;
            // The slot-indexed telephony calls need API 23, so older devices get an empty string.
            if (sdk < 23) {
                return "";
            }

            if (Common.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                StringBuilder sb = new StringBuilder();
                String imei;
                // From API 26 getImei(slot) is used; on 23 to 25 getDeviceId(slot) is used
                // instead.
                if (sdk >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei(0);
                } else {
                    imei = telephonyManager.getDeviceId(0);
                }
                if (!TextUtils.isEmpty(imei)) {
                    sb.append(imei);
                }
                // The underscore is always written, so the result is "slot0_slot1", and a missing
                // slot leaves its side empty, for example "idA_" when slot 1 has no value.
                sb.append("_");
                if (sdk >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei(1);
                } else {
                    imei = telephonyManager.getDeviceId(1);
                }
                if (!TextUtils.isEmpty(imei)) {
                    sb.append(imei);
                }
                // Without the phone-state permission, or on any exception, the method falls
                // through to the empty string.
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
    /**
     * 获取已安装应用列表
     *
     * @return
     */
    public static String getInstalledAppList(Context context, int maxUserAppCount) {
        // Output is user-app labels, each followed by a comma, with the number of system apps
        // appended last; for maxUserAppCount 2, user apps A, B and C, and 40 system apps, the
        // result is "A,B,40".
        synchronized (Detect.class) {
            StringBuilder sb = new StringBuilder();
            int systemAppCount = 0;
            int userAppCount = 0;
            try {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> appinfos = pm.getInstalledPackages(0);
                for (PackageInfo packageInfo : appinfos) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // Packages on the isSuperUserPackage list are written by package name, not
                        // label, and do not count toward maxUserAppCount.
                        if (DeviceInfoUtils.isSuperUserPackage(applicationInfo.packageName) == true) {
                            sb.append(applicationInfo.packageName);
                            sb.append(",");
                        } else {
                            // A negative maxUserAppCount means no limit; zero writes no ordinary
                            // user apps at all.
                            if (maxUserAppCount < 0) {
                                sb.append(applicationInfo.loadLabel(pm).toString());
                                sb.append(",");
                                userAppCount++;
                            } else {
                                if (userAppCount < maxUserAppCount) {
                                    sb.append(applicationInfo.loadLabel(pm).toString());
                                    sb.append(",");
                                    userAppCount++;
                                }
                            }
                        }
                    } else {
                        systemAppCount++;
                    }
                }
            } catch (Exception ex) {
            }
            sb.append(systemAppCount);
            return sb.toString();
        }
    }

    /**
     * 内核版本
     *
     * @return
     */
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        Process process = null;
        try {
            // Runs cat as a child process instead of reading the file directly; an exec failure
            // returns null.
            process = Runtime.getRuntime().exec(
                    "cat /proc/version");
            inputStream = process.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(inputStream), 8 * 1024);
        String line = "";
        try {
            while ((line = inputStreamReader.readLine()) != null) {
                // Lines are concatenated with no separator between them.
                kernelVersion += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
            }
            // The process is destroyed after reading, whether or not reading succeeded.
            process.destroy();
        }
        return kernelVersion;
    }
    private static final int BUFLEN = 1024;

    /**
     * Scans from ptr up to the end of the current line for the first run of ASCII digits and
     * parses it; returns 0 if the line holds no digit before a newline or the end of the buffer.
     */
    public static int extractValue(byte[] buffer, int ptr) {
        while (ptr < buffer.length && buffer[ptr] != '\n') {
            if (('0' <= buffer[ptr]) && (buffer[ptr] <= '9')) {
                int start = ptr;
                ptr++;
                while (ptr < buffer.length && ('0' <= buffer[ptr]) && (buffer[ptr] <= '9')) {
                    ptr++;
                }
                // The deprecated String(byte[], hibyte, offset, count) constructor maps each byte
                // to a char with high byte 0, which is enough for ASCII digits.
                return Integer.parseInt(new String(buffer, 0, start, ptr - start));
            }
            ptr++;
        }
        return 0;
    }
    public static int getNumberOfCPUCores() {
        // API 10 and below always report a single core without reading sysfs.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // Counts entries in the cpu directory that pass cpuCoreDirFilter; an exception,
            // including a null listing, yields 0.
            cores = new File("/sys/devices/system/cpu/").listFiles(cpuCoreDirFilter).length;
        } catch (Exception ex) {
            cores = 0;
        }
        return cores;
    }
    /**
     * Accepts names made of "cpu" followed only by digits, so "cpu0" and "cpu7" pass while
     * "cpufreq" and "cpuidle" are rejected.
     */
    public static final FileFilter cpuCoreDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String path = file.getName();

            if (!path.startsWith("cpu")) {
                return false;
            }

            for (int i = 3; i < path.length(); i++) {
                if ((path.charAt(i) < '0') || (path.charAt(i) > '9')) {
                    return false;
                }
            }

            return true;
        }
    };
    /**
     * Returns ten "1"/"0" flags joined by commas in a fixed order: internet, phone state, write
     * storage, read storage, coarse location, fine location, network state, tasks, wifi state,
     * bluetooth; for example "1,0,1,1,0,0,1,0,1,1".
     */
    public static String getPermissionStatus(Context context) throws Exception {
        StringBuilder sb = new StringBuilder();
        String permission_internet = Common.hasPermission(context, Manifest.permission.INTERNET) ? "1" : "0";
        String permission_read_phone_state = Common.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ? "1" : "0";
        String permission_write_external_storage = Common.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0";
        String permission_read_external_storage = Common.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ? "1" : "0";
        String permission_access_coarse_location = Common.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ? "1" : "0";
        String permission_access_fine_location = Common.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ? "1" : "0";
        String permission_access_network_state = Common.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ? "1" : "0";
        String permission_get_tasks = Common.hasPermission(context, Manifest.permission.GET_TASKS) ? "1" : "0";
        String permission_access_wifi_state = Common.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE) ? "1" : "0";
        String permission_access_bluetooth = Common.hasPermission(context, Manifest.permission.BLUETOOTH) ? "1" : "0";
        return sb.append(permission_internet).append(",").append(permission_read_phone_state).append(",").append(permission_write_external_storage).append(",").append(permission_read_external_storage).append(",").append(permission_access_coarse_location).append(",").append(permission_access_fine_location).append(",").append(permission_access_network_state).append(",").append(permission_get_tasks).append(",").append(permission_access_wifi_state).append(",").append(permission_access_bluetooth).toString();
    }
    public static String getProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored; any reflection failure
            // leaves the default that was passed in.
            value = (String) method.invoke(clazz, property, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    public static String getProxyInfo() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both JVM proxy properties must be non-empty to produce "host:port"; otherwise null.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            return host + ":" + port;
        } else {
            return null;
        }
    }
    @TargetApi(14)
    public static String getRadioInfo() {
        // Build.getRadioVersion exists from API 14; older releases read the Build.RADIO field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return Build.getRadioVersion();
        } else {
            return Build.RADIO;
        }
    }
    /**
     * Returns [total KB, available KB] of external storage, or null when the storage is not
     * mounted or the query fails.
     */
    public static long[] getSdcardStorageInfo() {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long availCount = sf.getAvailableBlocks();

                // Block size times block count gives bytes, and dividing by 1024 gives KB;
                // 4096-byte blocks times 1000 blocks gives 4000 KB.
                return new long[]{blockSize * blockCount / 1024, blockSize * availCount / 1024};
            }
        } catch (Exception ex) {
        }
        return null;
    }


    /**
     * Same [total KB, available KB] calculation as the external-storage version, for the system
     * root directory, but with no mount check and no exception handling.
     */
    public static long[] getSystemStorageInfo() {
        File dir = Environment.getRootDirectory();
        StatFs sf = new StatFs(dir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();

        return new long[]{blockSize * blockCount / 1024, blockSize * availCount / 1024};
    }

    public static String getTimeZone() {
        try {
            // Uses the short, non-daylight display name of the default zone.
            return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception ex) {
        }
        return "";
    }
    /**
     * get uuid.
     *
     * @param context
     * @return [device, apkcache]
     */
    public static String[] getUUIDS(Context context) {
        // device is the identifier and apkcache its MD5 hex; both start empty so each branch below
        // can detect what is already present.
        String device = "";
        String apkcache = "";
        try {
            // The identifier on external storage is read only with write-storage permission, so
            // without it device stays empty unless a new one is generated.
            if (Common.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                device = DeviceInfoUtils.readSavedDeviceFp();
            }
            SharedPreferences preferences = context.getSharedPreferences("suning_fp_cache", Context.MODE_PRIVATE);
            apkcache = preferences.getString("cache", "");
            // When a cached hash already exists nothing is regenerated, and device keeps whatever
            // was read from the file, possibly empty.
            if (TextUtils.isEmpty(apkcache)) {
                if (TextUtils.isEmpty(device)) {
                    // A new identifier is created only when both the preference hash and the
                    // external file are missing, and it is written back to external storage when
                    // permitted.
                    device = DeviceInfoUtils.getUid();
                    if (Common.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DeviceInfoUtils.saveExtDeviceFp(device);
                    }
                    apkcache = Common.md5Hex(device.getBytes("UTF-8"));
                    // commit writes synchronously, so the hash is stored before this method
                    // returns.
                    preferences.edit().putString("cache", apkcache).commit();
                } else {
                    apkcache = Common.md5Hex(device.getBytes("UTF-8"));
                    preferences.edit().putString("cache", apkcache).commit();
                }
            }
        } catch (Exception e) {
        }

        // If the preferences still hold no hash, for example after an exception, a fixed
        // identifier and its MD5 are returned so callers never receive an empty hash.
        if (TextUtils.isEmpty(apkcache)) {
            device = "0123456789";
            apkcache = Common.md5Hex(device.getBytes());
        }

        return new String[]{device, apkcache};
    }

    /**
     * 获取唯一码，uuid的变形。
     *
     * @return
     */
    private static String getUid() {
        String buf = "";
        String str = UUID.randomUUID().toString();
        // A random UUID has the form 8-4-4-4-12 with hyphens at indexes 8, 13, 18 and 23; the
        // substrings skip them and leave 32 hex characters.
        buf += str.substring(0, 8) + str.substring(9, 13) + str.substring(14, 18) + str.substring(19, 23) + str.substring(24);
        return buf;
    }
    /**
     * Finds prefix at the start of a line within the first BUFLEN bytes read and returns the first
     * number after it on that line; returns 0 when nothing matches or the read fails.
     */
    public static int parseFileForValue(String prefix, FileInputStream is) {
        byte[] buffer = new byte[BUFLEN];
        try {
            // Only one read is made, so a prefix beyond the first 1024 bytes is not found; a
            // return of -1 skips the loop.
            int length = is.read(buffer);
            for (int i = 0; i < length; i++) {
                // Position 0 is treated as a line start so the first line can match; after a
                // newline the index moves to the next character.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int ptr = j - i;
                        if (buffer[j] != prefix.charAt(ptr)) {
                            break;
                        }
                        // When the last prefix character matches, extractValue starts at that
                        // character; for "MemTotal:   2048000 kB" it returns 2048000.
                        if (ptr == prefix.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
        return 0;
    }
    @TargetApi(16)
    public static long getTotalMemory(Context context) {
        // From API 16 the activity manager reports total memory directly in bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            return mi.totalMem;
        } else {
            long memTotal = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream("/proc/meminfo");
                // /proc/meminfo gives MemTotal in kB, so the value is multiplied by 1024; 2048000
                // kB becomes 2097152000 bytes.
                memTotal = DeviceInfoUtils.parseFileForValue("MemTotal", fis) * 1024L;
            } catch (FileNotFoundException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
            return memTotal;
        }
    }

    /**
     * Returns null without phone-state permission; otherwise a 16-element array in which index 2
     * is always empty and the cell fields stay 0 unless a cell location is read.
     */
    public static String[] getTelephonyInfo(Context context) {
        boolean granted = Common.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE});
        if (granted) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            String operator_number = null;
            int mcc = 0;
            int mnc = 0;
            int cid = 0;
            int lac = 0;
            if (subscriberId != null) {
                // The operator is chosen by the IMSI prefix; any other prefix gives "unknown", and
                // a null subscriber id leaves operator_number null.
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                    // operator 中国移动
                    operator_number = "China Mobile";
                } else if (subscriberId.startsWith("46001")) {
                    // operator 中国联通
                    operator_number = "Chine Unicom";
                } else if (subscriberId.startsWith("46003")) {
                    // operator 中国电信
                    operator_number = "China Telecom";
                } else {
                    operator_number = "unknown";
                }
                boolean acl = Common.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                if (acl) {
                    try {
                        CellLocation cellLocation = tm.getCellLocation();
                        if (cellLocation != null) {
                            if (cellLocation instanceof GsmCellLocation) {
                                //只支持GSM
                                GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                                String operator = tm.getNetworkOperator();
                                // The network operator string is MCC (first three digits) then
                                // MNC; "46001" gives mcc 460 and mnc 1, since parseInt drops the
                                // leading zero.
                                if (operator.length() > 4) {
                                    mcc = Integer.parseInt(operator.substring(0, 3));
                                    mnc = Integer.parseInt(operator.substring(3));
                                    cid = gsmCellLocation.getCid();
                                    lac = gsmCellLocation.getLac();
                                }
                            } else if (cellLocation instanceof CdmaCellLocation) {
                                //只支持CDMA
                                CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm.getCellLocation();
                                String operator = tm.getNetworkOperator();
                                if (operator.length() > 4) {
                                    mcc = Integer.parseInt(operator.substring(0, 3));
                                    mnc = Integer.parseInt(operator.substring(3));
                                    // For CDMA the base station id stands in for cid and the
                                    // network id for lac.
                                    cid = cdmaLocation.getBaseStationId();
                                    lac = cdmaLocation.getNetworkId();
                                }
                            }
                        }
                    } catch (Exception e) {
                        mcc = 0;
                        mnc = 0;
                        cid = 0;
                        lac = 0;
                    }
                } else {
                    mcc = 0;
                    mnc = 0;
                    cid = 0;
                    lac = 0;
                }
            }
            String[] ret = new String[]{
                    tm.getDeviceId(),
                    subscriberId,
                    "",
                    "" + tm.getPhoneType(),
                    tm.getNetworkCountryIso(),
                    operator_number,
                    tm.getNetworkOperatorName(),
                    "" + tm.getNetworkType(),
                    tm.getVoiceMailNumber(),
                    "" + mcc,
                    "" + mnc,
                    "" + cid,
                    "" + lac,
                    "" + tm.getSimOperator(),
                    "" + tm.getSimSerialNumber(),
                    "" + tm.getSimCountryIso()
            };
            return ret;
        }
        return null;
    }


    public static boolean isSuidBinary(String path) {
        Process proc = null;
        String line = null;
        try {
            // Runs ls -l on the path and reads only the first line of its output.
            proc = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            line = in.readLine();
            if (null != line && line.length() >= 4) {
                // Index 3 is the owner execute position of the mode string, so "-rwsr-xr-x" gives
                // 's' and "-rwxr-xr-x" gives 'x'; both return true.
                char flag = line.charAt(3);//in some rooted device this line may be null
                if (flag == 's' || flag == 'x')
                    return true;
            }

        } catch (Exception e) {
        } finally {
            if (null != proc)
                proc.destroy();
        }
        return false;
    }

    public static boolean isRooted() {
        // Uses short-circuit OR, so the PATH scan runs only when no known su file is present.
        return hasSuBinaryFile() || hasSuInPath();
    }

    public static boolean hasSuInPath() {
        boolean ret = false;
        // Fixed locations are searched first, then every PATH entry, each with "/su" appended.
        String[] paths = {"/system/bin", "/system/xbin", "/sbin", "/data/local/xbin", "/data/local/bin", "/data/local", "/system/sd/xbin", "/system/bin/failsafe", "/vendor/bin"};
        List<String> lPaths = new ArrayList<String>();
        String pathString = System.getenv("PATH");
        List<String> envPaths = Arrays.asList(pathString.split(":"));
        lPaths.addAll(Arrays.asList(paths));
        lPaths.addAll(envPaths);
        for (int i = 0; i < lPaths.size(); i++) {
            String path = lPaths.get(i) + "/su";
            File f = new File(path);
            // The first pass needs the file to be visible and executable to this process.
            if (f.exists() && f.canExecute()) {
                return true;
            }
        }
        // The second pass falls back to the ls listing, which can report a binary that File could
        // not see or execute.
        for (int i = 0; i < lPaths.size(); i++) {
            String path = lPaths.get(i) + "/su";
            ret = isSuidBinary(path);
            if (ret == true)
                break;
        }
        return ret;
    }

    public static boolean hasSuBinaryFile() {
        String[] files = {
                "/system/app/Superuser.apk",
                "/su/bin/su"
        };
        boolean ret = false;
        // Only existence is checked here; the first path found stops the loop.
        for (int i = 0; i < files.length; i++) {
            String path = files[i];
            File f = new File(path);
            if (f.exists()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isSuperUserPackage(String packageName) {
        String[] tmp = {"eu.chainfire.supersu",
                "com.noshufou.android.su",
                "com.hexview.android.memspector",
                "com.cih.game_cih",
                "jp.kbc.ma34.devicefaker"};
        boolean ret = false;
        for (int i = 0; i < tmp.length; i++) {
            // Matching ignores case, so names differing only in letter case also count.
            if (tmp[i].equalsIgnoreCase(packageName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    @SuppressLint("NewApi")
    public static double[] getScreenSize(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point realSize = new Point();
        wm.getDefaultDisplay().getRealSize(realSize);
        // Each side in pixels is divided by its dots per inch, so the third value is the diagonal
        // in inches; 1080x1920 at 480 dpi gives sqrt(2.25² + 4²), about 4.59.
        double diagonalPixels = Math.sqrt(Math.pow(realSize.x / dm.xdpi, 2) + Math.pow(realSize.y / dm.ydpi, 2));
        double r[] = {realSize.x, realSize.y, diagonalPixels};
        return r;
    }

    public static int getScreenBrightness(Context context) {
        try {
            // Returns the raw brightness setting; -1 when the setting does not exist.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
    public static String getSensorTypes(Context context) {
        SensorManager senormManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = senormManager.getSensorList(Sensor.TYPE_ALL);
        if (sensors != null && sensors.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Sensor sensor : sensors) {
                // Each sensor type number is followed by a comma, for example "1,4,2,"; null when
                // no sensors are listed.
                stringBuffer.append(sensor.getType());
                stringBuffer.append(",");
            }
            return stringBuffer.toString();
        }
        return null;
    }
    public static String getAppSignature(Context context) {
        synchronized (Detect.class) {
            try {
                // Hashes only the first signature with Common.md5Hex, under the Detect class lock;
                // null when the package cannot be found.
                return Common.md5Hex(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
    public static String[] getSimDetails(Context context) {
        return null;
    }
    public static String getDeepMacAddress(Context context) {
        return "unknown";
    }

    public static String getMACAddressByName(String interfaceName) {
        return "";
    }

    private static String getMacAddressFromFile() {
        return null;
    }

    public static String getAndroidId(Context context) {
        try {
            // Returns the secure ANDROID_ID setting, or the empty string when reading it throws.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocationInfo(Context context) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // Both location permissions are required; otherwise the empty buffer is returned.
            if (Common.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
                String location_gps = "gps";
                String location_network = "network";
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = null;
                // A provider is read only when enabled, and its last known fix is used, with no
                // new fix requested.
                if (locationManager.isProviderEnabled(location_gps)) {
                    location = locationManager.getLastKnownLocation(location_gps);
                    if (location != null) {
                        stringBuffer.append(location_gps).append(",").append(location.getLatitude()).append(",").append(location.getLongitude());
                    }
                }
                if (locationManager.isProviderEnabled(location_network)) {
                    location = locationManager.getLastKnownLocation(location_network);
                    if (location != null) {
                        // Entries are appended with no separator between them, for example
                        // "gps,lat,lon" followed directly by "network,lat,lon".
                        stringBuffer.append(location_network).append(",").append(location.getLatitude()).append(",").append(location.getLongitude());
                    }
                }
            }
            return stringBuffer.toString();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 前台立即运行的应用列表
     *
     * @param context
     * @return
     */
    public static String getRunningTaskPackages(Context context) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            if (Common.hasPermission(context, Manifest.permission.GET_TASKS)) {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for as many tasks as the system will return; each base
                // activity's package is written with a trailing comma.
                List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    stringBuffer.append(task.baseActivity.getPackageName()).append(",");
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * ppp0 / tun0 网卡的地址
     *
     * @param context
     * @return
     */
    public static String getVpnAddresses(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        if (Common.hasPermission(context, Manifest.permission.INTERNET)) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface.getName().equals("ppp0")) {
                        stringBuffer.append("ppp0:");
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                                stringBuffer.append(address.getHostAddress());
                                stringBuffer.append(",");
                            }
                        }
                        stringBuffer.append("#");
                    }
                    if (networkInterface.getName().equals("tun0")) {
                        stringBuffer.append("tun0:");
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                                stringBuffer.append(address.getHostAddress());
                                stringBuffer.append(",");
                            }
                        }
                        stringBuffer.append("#");
                    }
                }
            } catch (Exception e) {
            }
        }
        return stringBuffer.toString();
    }
    public static String getSubscriberId2(Context context) {
        // Returns the subscriber id only with phone-state permission, otherwise null.
        if (Common.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }
        return null;
    }

    public static String runShellCommand(String command) {
        Process process = null;
        BufferedInputStream bis = null;
        String output = null;
        try {
            // The command is fed to a shell on standard input instead of being passed to exec, so
            // shell syntax in it is interpreted.
            process = Runtime.getRuntime().exec("sh");
            BufferedOutputStream bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing standard input lets sh reach end of input and exit, which ends the read loop
            // below; without it the read would block.
            bos.close();
            StringBuilder outputBuilder = new StringBuilder();
            byte[] buffer = new byte[8192];
            int read;
            // Only standard output is collected; standard error is not read.
            while ((read = bis.read(buffer)) != -1) {
                outputBuilder.append(new String(buffer, 0, read));
            }
            // Waits for the shell to exit before returning the output; any exception leaves the
            // result null.
            process.waitFor();
            output = outputBuilder.toString();
        } catch (Exception ex) {
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
        return output;
    }

    // 特征 -> 多开应用名
    public static Set<String> hookMarkerNames = new HashMap<String, String>() {{
        put("libbreakpad-jni-1.5.so", "360");
        put("libchaos.so", "duokaifenshen");
        put("libGodinNativeHook.so", "xfenshen");
        put("libGodinVmare.so", "xfenshen");
        put("libdaclient.so", "pingxingkongjian");
        put("libkxqpplatform.so", "goshuangkai");
        put("libcloneload.so", "clonedashi");
        put("libva++.so", "wuxianfenshen");
        put("libepic.so", "wuxianfenshen");
        put("libva-native.so", "weixinfenshenzhushou");
        put("libna-hook.so", "xxmojishenqi");
        put("libindoor.so", "xxmojishenqi");
        put("libv++.so", "nxfenshen");
        put("libAK.so", "nxfenshen");
        put("libAKCompat.so", "nxfenshen");
        put("libnxfs_va.so", "nxfenshen");
        put("/com.vmos.app/osimg/r/ot01/system/bin/app_process32", "xunidashi");
        put("/com.vmos.app/osimg/r/ot01/data/dalvik-cache/arm/system@framework@boot.art", "xunidashi");
        put("/com.pomelo.doublebox/.jiagu/libjiagu.so", "youzishuangkai");
        put("/com.pomelo.doublebox/virtual/", "youzishuangkai");
    }}.keySet();

    // 检测应用多开/虚拟环境
    public static boolean check(Context context, String[] hookMarkers) {
        // The non-short-circuit | makes every check run even after one returns true.
        return checkByPkgNum(context) | false | checkByMaps() | checkByPs(hookMarkers);
    }

    public static boolean checkByMaps() {
        BufferedReader maps = null;
        try {
            maps = new BufferedReader(new FileReader("/proc/self/maps"));
            String line = null;
            while ((line = maps.readLine()) != null) {
                // A line matches when it contains any marker as a substring; the first match ends
                // the scan with true.
                for (String marker : hookMarkerNames) {
                    if (line.contains(marker)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (maps != null) {
                try {
                    maps.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean checkByPkgNum(Context context) {
        synchronized (Detect.class) {
            if (context == null) {
                return false;
            }

            try {
                // Counts installed packages whose name equals this app's own; more than one entry
                // is reported as a clone.
                String currPkgName = context.getPackageName();
                int num = 0;
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    String aimPkgName = packageInfo.packageName;
                    if (currPkgName.equals(aimPkgName)) {
                        num++;
                    }
                }
                if (num > 1) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    public static boolean checkByPs(String[] hookMarkers) {
        String cgroup = runShellCommand("cat /proc/self/cgroup");
        if (cgroup == null || cgroup.length() == 0) {
            return false;
        }

        String uid = "";
        // lastIndexOf takes the final "uid" in the cgroup text, and the uid is read up to the last
        // "/pid" or, if none, to the end.
        int uid_begin = cgroup.lastIndexOf("uid");
        int uid_end = cgroup.lastIndexOf("/pid");

        if (uid_begin < 0) {
            return false;
        }

        if (uid_end <= 0) {
            uid_end = cgroup.length();
        }

        // The offset of 4 skips "uid" and one separator character, so "uid_10123/pid_4567" yields
        // "10123".
        uid = cgroup.substring(uid_begin + 4, uid_end);

        try {
            String uidDigits = uid.replaceAll("\n", "");
            if (uidDigits.length() == 0) {
                return false;
            }
            for (int i=0; i<uidDigits.length(); i++) {
                char c = uidDigits.charAt(i);
                // Anything other than digits after removing newlines means the format was not
                // understood, and the check returns false.
                if (!Character.isDigit(c)){
                    return false;
                }
            }

            Integer iUid = Integer.valueOf(uidDigits);
            // App uids are turned into the ps user name of their user. For example, 10123
            // becomes "u0_a123" and 1010123 becomes "u10_a123". Other uids stay as bare digits.
            if (iUid % 100000 >= 10000) {
                uid = String.format("u%d_a%d", iUid / 100000, iUid % 100000 - 10000);
            }
            String ps = runShellCommand("ps");
            if (ps == null || ps.isEmpty()) {
                return false;
            }
            String[] psLines = ps.split("\n");
            if (psLines == null || psLines.length <= 0) {
                return false;
            }

            int instances = 0;
            for (int i=0; i<psLines.length; ++i) {
                String line = psLines[i];
                // Only ps lines whose first column equals this app's user name are considered.
                if (!line.trim().split("\\s+")[0].equals(uid)) {
                    continue;
                }
                // The process name is taken as the text after the last space on the line, or the
                // whole line when there is none.
                String processName = line.substring(line.lastIndexOf(" ")<=0?0:line.lastIndexOf(" ")+1,psLines[i].length());
                if (hookMarkers != null) {
                    for (String marker : hookMarkers) {
                        if (processName.contains(marker)) {
                        }
                    }
                }
                String processDir = "/data/data/" + processName;
                File f = new File(processDir);
                // Only processes whose name has a directory under /data/data are counted; more
                // than one such process for this user name returns true.
                if (f.exists()) {
                    instances++;
                }
            }
            if (instances > 1) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;

    }
    public static boolean checkFilePath(Context context) {
        String filesDir = context.getFilesDir().getPath();
        String packageName = context.getPackageName();

        String checkString = "/data/data/" + packageName + "/files";
        String checkString2 = "/data/user/0/" + packageName + "/files";
        // Returns true when the files directory contains neither standard prefix, for example
        // "/data/user/10/pkg/files".
        if (!filesDir.contains(checkString) && !filesDir.contains(checkString2)) {
            return true;
        }
        return false;
    }
    /**
     * 电池电量和充电模式
     *
     * @param context
     * @return [status, level, temperature]
     */
    public static int[] getBatteryStatus(Context context) {
        try {
            IntentFilter batteryIntentFilter = new IntentFilter();
            batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast returns its last intent
            // without keeping any registration.
            Intent batteryIntent = context.registerReceiver(null, batteryIntentFilter);
            if (batteryIntent != null) {
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Level is the raw extra, not scaled to a percentage, and temperature is in tenths
                // of a degree Celsius.
                int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                return new int[]{status, level, temperature};
            }
        } catch (Exception ex) {
            // -2 in every slot marks an exception, while -1 in every slot means no battery intent
            // was available.
            return new int[]{-2, -2, -2};
        }
        return new int[]{-1, -1, -1};
    }

    /**
     * 蓝牙地址
     *
     * @param context
     * @return
     */
    public static String getBluetoothAddress(Context context) {
        String address = "";
        if (Common.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            BluetoothAdapter m_BluetoothAdapter = null;
            m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The address is read only from an existing, enabled adapter; otherwise the empty
            // string is returned.
            if (m_BluetoothAdapter != null && m_BluetoothAdapter.isEnabled()) {
                address = m_BluetoothAdapter.getAddress();
            }
        }
        return address;
    }

    /**
     * Sha1加密方法
     *
     * @param origin
     * @return
     */
    public static String encryptSha1(byte[] origin) {
        StringBuffer resultSb = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(origin);// 添加要进行计算摘要的信息
            byte[] resultByte = messageDigest.digest();// 得到摘要
            for (int i = 0; i < resultByte.length; i++) {
                // Bytes are masked to 0..255 and single-digit hex values are zero-padded, so 0x0A
                // becomes "0a" and the result is 40 lowercase hex characters.
                if (Integer.toHexString(0xFF & resultByte[i]).length() == 1) {
                    resultSb.append("0").append(Integer.toHexString(0xFF & resultByte[i]));
                } else {
                    resultSb.append(Integer.toHexString(0xFF & resultByte[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1 support the empty string is returned.
            e.printStackTrace();
        }
        return resultSb.toString();
    }
    /**
     * save the custom device flag to local storage
     *
     * @param fp
     */
    public static void saveExtDeviceFp(String fp) {
        try {
            File dir = Environment.getExternalStorageDirectory();
            // The identifier is written to a hidden file at the external storage root, replacing
            // any earlier content; write failures are ignored.
            File logfile = new File(dir, ".sys.device.log");
            FileOutputStream fo = new FileOutputStream(logfile);
            fo.write(fp.getBytes());
            fo.close();
        } catch (IOException e) {
        }
    }

    /**
     * read custom device flag from local storage
     *
     * @return
     */
    public static String readSavedDeviceFp() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            File logfile = new File(dir, ".sys.device.log");
            if (logfile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(logfile));
                // Only the first line is returned; null when the file is missing or cannot be
                // read.
                String str = reader.readLine();
                reader.close();
                return str;
            }
        } catch (IOException e) {
        }
        return null;
    }
}
