/*
 * Collects device facts: OS release and SDK level, model, serial number from system properties,
 * screen size, CPU name and top frequency, and total memory. It also keeps a locally generated
 * device id in the app's shared preferences. One lazily created instance captures the screen
 * metrics once from ProtocolEngine's context, and getUserDeviceInfo formats them with the other
 * facts into a report of lines ending in CRLF. getImei returns null until syncImei has stored an
 * id, so the report prints "null" for it before then.
 */
package com.mivaro.imengine.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfo {
    public final String tag = DeviceInfo.class.getSimpleName();
    public final DisplayMetrics displayMetrics = new DisplayMetrics();

    public Context context;

    public DeviceInfo() {
        context = ProtocolEngine.getContext();
        // Metrics are read only once here, so the getters report the size at construction time;
        // ProtocolEngine's context must be set before the first getInstance.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public static DeviceInfo instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls return the
     * cached one.
     */
    public synchronized static DeviceInfo getInstance() {
        if (null != instance) {
            return instance;
        } else {
            instance = new DeviceInfo();
            return instance;
        }
    }

    public String getUserDeviceInfo() {
        try {
            // Which variable holds which side does not matter: below, the larger value becomes
            // lcd_size_h and the smaller lcd_size_w, so a 1080x2340 screen reports h=2340 and
            // w=1080 in either orientation.
            int w = getLcdHeight();
            int h = getLcdWidth();
            // An INI-like layout under a [DevInfo] header; the sn line can also read "null" when
            // the reflection lookup fails.
            String osInfo = "[DevInfo]" + "\r\n";
            osInfo += "os=" + getOsVersion() + "\r\n";
            osInfo += "ver=" + getVersionInt() + "\r\n";
            osInfo += "imei=" + getImei() + "\r\n";
            osInfo += "sn=" + getSerialNum() + "\r\n";
            osInfo += "type=" + getModelName() + "\r\n";
            osInfo += "lcd_size_h=" + (w > h ? w : h) + "\r\n";
            osInfo += "lcd_size_w=" + (w > h ? h : w) + "\r\n";
            osInfo += "cpu_info=" + getCpuInfo() + "\r\n";
            return osInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getSerialNum() {
        String serial = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection;
            // the class is passed as receiver, which a static method ignores, and "unknown" comes
            // back when the property is unset.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            serial = (String) getMethod.invoke(clazz, "ro.serialno", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public int getVersionInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getModelName() {
        return android.os.Build.MODEL;
    }

    public String getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // Only the first line of /proc/cpuinfo is used: it is split on whitespace and the
            // fields from the third on are joined with trailing spaces, so "Processor : AArch64
            // Processor rev 4" gives "AArch64 Processor rev 4 ".
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                str2 = str2 + arrayOfString[i] + " ";
            }
            localBufferedReader.readLine();
            localBufferedReader.close();
            return str2;
        } catch (IOException e) {
        }
        return str2;
    }

    public double getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Total memory in bytes, widened to a double.
        return memoryInfo.totalMem;
    }

    /**
     * 获取屏幕高
     */
    private int getLcdHeight() {
        if (null != displayMetrics) {
            return displayMetrics.heightPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕宽
     */
    private int getLcdWidth() {
        if (null != displayMetrics) {
            return displayMetrics.widthPixels;
        }
        return 0;
    }

    public int getCPUMaxFreqKHz() {
        int maxFreq = 0;
        try {
            // Each core's cpuinfo_max_freq file holds a value in kHz, and the highest value across
            // cores is kept; cores without the file are skipped, and an IOException resets the
            // result to 0 even after earlier cores were read.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    FileReader fileReader = new FileReader(filename);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    Integer curFreq = Integer.parseInt(bufferedReader.readLine());
                    if (curFreq > maxFreq) {
                        maxFreq = curFreq;
                    }
                    bufferedReader.close();
                }
            }
        } catch (IOException ie) {
            // 读取失败时返回0
            maxFreq = 0;
        }
        return maxFreq;
    }

    public int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 同步设备标识，未保存时生成UUID保存
     */
    @SuppressLint("MissingPermission")
    public void syncImei() {
        // An id already stored is kept, so the value stays stable across launches until the app's
        // data is cleared.
        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            return;
        }

        if (TextUtils.isEmpty(imei)) {
            imei = CommonUtils.getBase64UUID();
        }

        // apply updates the preferences in memory at once, so a getImei that follows sees the new
        // id, while the disk write happens in the background.
        SharedPreferencesManager.getAppSharedPreferences(context).edit()
                .putString("device_info_imei", imei).apply();
    }

    public String getImei() {
        // Reads the key that syncImei writes; null while nothing is stored.
        return SharedPreferencesManager.getAppSharedPreferences(context).getString("device_info_imei", null);
    }
}
