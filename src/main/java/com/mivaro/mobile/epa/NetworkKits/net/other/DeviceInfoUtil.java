/*
 * Static helpers that read device, network, SIM, Wi-Fi and display facts from Android system
 * services and Build fields. Many lookups catch failures and return null, "" or false instead of
 * throwing. Three static fields cache the device id, the subscriber id and the SIM serial once a
 * non-empty value is found. getDeviceId builds its value from the Android ID, or from an MD5 hash
 * made by currentDeviceMark and m_szDevIDShortMaker when that ID is unusable. RequestHeaderFactory
 * reads getDeviceId and getVerName for its headers.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

@SuppressWarnings("deprecation")
public class DeviceInfoUtil {
    /**
     * Cached by getDeviceId, getDeviceIMEI and getDeviceSimSerialNumber. An empty value counts as
     * not cached, so a lookup that stored "" is retried on the next call.
     */
    public static String deviceId;
    public static String imei;
    public static String simSerialNumber;

    /**
     * 获取本地IP
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in the order the system lists interfaces,
            // which may be IPv6. Returns null when there is none or listing fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e(ex);
        }
        return null;
    }

    /**
     * 获取本地IPv4地址
     */
    public static String getHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Same walk as getLocalIpAddress, but skips any address that is not an IPv4
                    // literal.
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e("WifiPreference IpAddress---error-" + ex.toString());
        }
        return null;
    }

    /**
     * 检查是否插入sd卡
     *
     * @return
     */
    public static boolean isCanUseSdCard() {
        try {
            // Only the fully mounted state counts, so read-only mounted storage gives false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            LogUtils.e(DeviceInfoUtil.class, e);
            return false;
        }
    }

    /**
     * 获取通讯网络类型
     *
     * @param appContext
     * @return 当前连接网络类型：mobile,wap,wifi,等。
     */
    public static String getNetType(Context appContext) {
        if (null == appContext)
            return null;
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return null;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return null;
        // Non-mobile networks return the type name as the system gives it, with its case
        // unchanged. Mobile networks return the lowercased APN name from getExtraInfo, or null
        // when it is absent. getNetworkType lowercases either form.
        String typeName = info.getTypeName();
        if ("mobile".equalsIgnoreCase(typeName)) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo == null) {
                return null;
            }
            LogUtils.d("apn", extraInfo);
            return extraInfo.toLowerCase();
        }
        return typeName;
    }

    /**
     * 获取WAP代理地址
     *
     * @param appContext
     * @return WAP代理地址；当前非wap状态将返回null
     */
    public static String getApnProxy(Context appContext) {
        if (null == appContext)
            return null;
        ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return null;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return null;
        String typeName = info.getTypeName();
        String proxy = null;
        // Only a mobile network whose APN name matches one of the listed names gets a proxy
        // address. Wi-Fi, other APNs and no network all give null.
        if ("mobile".equalsIgnoreCase(typeName)) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo == null) {
                return null;
            }
            LogUtils.d("apn", extraInfo);
            // 联通   or 移动 wap 代理
            if ("cmwap".equalsIgnoreCase(extraInfo)
                    || "3gwap".equalsIgnoreCase(extraInfo)
                    || "uniwap".equalsIgnoreCase(extraInfo)) {
                proxy = "10.0.0.172";
            } else if ("ctwap".equalsIgnoreCase(extraInfo)) {
                proxy = "10.0.0.200";
            }
        }
        return proxy;
    }

    public static boolean isHaveInternet(Context appContext) {
        boolean result = false;
        try {
            // A null context or absent service throws inside the try and is reported as no
            // connection. A network that is still connecting counts as connected.
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = ((info != null) && (info.isConnectedOrConnecting()));
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
        return result;
    }

    /**
     * 获取当前活动网络
     *
     * @param appContext 上下文信息
     * @return 当前活动的网络；返回null则表示无可用网络
     */
    public static NetworkInfo getActiveNetwork(Context appContext) {
        if (null == appContext)
            return null;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm)
            return null;
        return cm.getActiveNetworkInfo();
    }

    public static int getVerCode(Context context) {
        if (context == null)
            return 0;
        int verCode = 0;
        try {
            // Gives 0 when the context is null or the package lookup fails.
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        if (context == null)
            return "";
        String verName = "";
        try {
            // Gives "" when the context is null or the package lookup fails.
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return verName;
    }

    /**
     * 获取系统版本号
     *
     * @return
     * @category 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 获取设备标识
     *
     * @param context
     */
    public static String getPhoneIMEI(Context context) {
        return getDeviceId(context);
    }


    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // Falls back to 96 pixels when the system defines no navigation_bar_height resource.
        return 48 * 2;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        // Below API 14 the answer is always false. From API 14 on, a device without a permanent
        // menu key is taken to have a navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    @Deprecated
    public static String getMacAddress(Context context) {
        return "";
    }


    /**
     * 获取IMSI码
     *
     * @param context
     * @return subscriber id
     */
    @Deprecated
    public static String getDeviceIMEI(Context context) {
        // The value read is getSubscriberId, cached in imei. An empty value or any failure, such
        // as a denied permission, stores "", which is retried on the next call.
        if (TextUtils.isEmpty(DeviceInfoUtil.imei)) {
            try {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imeiStr = mTelephonyMgr.getSubscriberId();
                imei = TextUtils.isEmpty(imeiStr) ? "" : imeiStr;
            } catch (Exception e) {
                imei = "";
                LogUtils.logException(e);
            }
        }
        return DeviceInfoUtil.imei;
    }


    public static String getDeviceIMSI(Context context) {
        return getDeviceIMEI(context);
    }

    /**
     * 获取sim卡序列号
     *
     * @param context
     * @return sim serial number
     */
    public static String getDeviceSimSerialNumber(Context context) {
        // Cached after the first non-empty read; failures store "" and are retried on the next
        // call.
        if (TextUtils.isEmpty(DeviceInfoUtil.simSerialNumber)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String simsnStr = telephonyManager.getSimSerialNumber();
                simSerialNumber = TextUtils.isEmpty(simsnStr) ? ""
                        : simsnStr;
            } catch (Exception e) {
                simSerialNumber = "";
                LogUtils.logException(e);
            }
        }
        return DeviceInfoUtil.simSerialNumber;
    }

    public static String getDeviceId(Context context) {
        // The context argument is not used for the lookup, because getAndroidID reads through
        // NetKitApplication's context.
        if (TextUtils.isEmpty(DeviceInfoUtil.deviceId)) {
            try {
                DeviceInfoUtil.deviceId = getAndroidID();
            } catch (Exception e) {
                deviceId = "";
                LogUtils.logException(e);
            }
        }
        return DeviceInfoUtil.deviceId;
    }

    /**
     * 获取设备型号
     *
     * @return model number
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return TextUtils.isEmpty(model) ? "" : model;
    }

    /**
     * Values outside the int range fail like non-numbers: "2147483648" gives false. null also
     * gives false, because parseInt throws NumberFormatException for it.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String m_szDevIDShortMaker() {
        // The parentheses make the 13 terms add as numbers before they are joined to "35". Each
        // term is a length modulo 10, from 0 to 9, so the suffix runs from 0 to 117. Example: a
        // sum of 42 gives "3542".
        String m_szDevIDShort = "35" +
                (android.os.Build.BOARD.length() % 10 +
                android.os.Build.BRAND.length() % 10 +
                android.os.Build.CPU_ABI.length() % 10 +
                android.os.Build.DEVICE.length() % 10 +
                android.os.Build.DISPLAY.length() % 10 +
                android.os.Build.HOST.length() % 10 +
                android.os.Build.ID.length() % 10 +
                android.os.Build.MANUFACTURER.length() % 10 +
                android.os.Build.MODEL.length() % 10 +
                android.os.Build.PRODUCT.length() % 10 +
                android.os.Build.TAGS.length() % 10 +
                android.os.Build.TYPE.length() % 10 +
                android.os.Build.USER.length() % 10);
        return m_szDevIDShort;
    }

    public static String getCPUSerial() {
        // Defaults to sixteen zeros when no Serial line is found or the command fails.
        String str = "0000000000000000", cpuAddress = str;
        try {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Reads at most 99 lines. The first line containing Serial gives the trimmed text
            // after its first colon.
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                if (str.indexOf("Serial") > -1) {
                    cpuAddress = str.substring(str.indexOf(":") + 1,
                            str.length());
                    cpuAddress = cpuAddress.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        return cpuAddress;
    }

    public static String getAndroidID() {
        String id = android.provider.Settings.Secure.getString(
                NetKitApplication.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The literal string "null" is treated like an absent id and triggers the hashed fallback.
        if (null == id || "".equals(id) || "null".equals(id)) {
            id = currentDeviceMark(NetKitApplication.getContext());
        }
        return id;
    }

    public static String currentDeviceMark(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Appending "" turns a null Android ID into the text "null", so the concatenation below
        // works on a string.
        ANDROID_ID = ANDROID_ID + "";

        String m_szDevIDShort = m_szDevIDShortMaker();

        // Build.SERIAL is included only above API 8.
        String szDevIDShort = ANDROID_ID
                + ((Build.VERSION.SDK_INT > 8) ? android.os.Build.SERIAL : "")
                + m_szDevIDShort;

        java.security.MessageDigest localMessageDigest = null;
        try {
            localMessageDigest = java.security.MessageDigest
                    .getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException(e);
        }
        localMessageDigest.update(szDevIDShort.getBytes(), 0, szDevIDShort
                .length());
        byte md5Data[] = localMessageDigest.digest();
        String strDevIDShortMD5 = new String();
        // Each byte is written as two lowercase hex digits, with a leading zero for values up to
        // 0xF (0x0A becomes "0a"). The whole 32-character string is uppercased at the end.
        for (int i = 0; i < md5Data.length; i++) {
            int b = (0xFF & md5Data[i]);
            if (b <= 0xF) {
                strDevIDShortMD5 += "0";
            }
            strDevIDShortMD5 += Integer.toHexString(b);
        }
        return strDevIDShortMD5.toUpperCase();
    }

    /**
     * @param dpValue 作用：
     *                根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        // Rounds by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        // A null context gives 0.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断是否插入sim卡
     *
     * @param context
     * @return
     */
    public static boolean isPhoneEnabled(Context context) {
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != mTelephonyMgr) {
                // Only a non-null device id from TelephonyManager makes this true; exceptions give
                // false.
                String deviceId = mTelephonyMgr.getDeviceId();
                int simstate = mTelephonyMgr.getSimState();
                if (deviceId != null) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected(Context context) {
        return context != null && isHaveInternet(context);
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's display metrics; null without a context. */
    public static android.util.DisplayMetrics getDisplayMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    /** The connected Wi-Fi network's name as the system gives it (often in quotes); null when none. */
    public static String getWifiSSID(Context context) {
        android.net.wifi.WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getSSID();
    }

    /** The connected Wi-Fi access point's MAC address; null when none. */
    public static String getWifiBSSID(Context context) {
        android.net.wifi.WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    /** {SSID without quotes, BSSID}, each "" when there is no Wi-Fi connection. */
    public static String[] getWifiSSIDAndBSSID(Context context) {
        String ssid = getWifiSSID(context);
        String bssid = getWifiBSSID(context);
        // The length check stops a lone quote character from being stripped, which would otherwise
        // call substring(1, 0). Example: "\"Home\"" becomes "Home".
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return new String[]{ssid == null ? "" : ssid, bssid == null ? "" : bssid};
    }

    /**
     * {SSID as the system gives it (often in quotes), BSSID} for a web page's device data, each "" when
     * there is no Wi-Fi connection or the user has not agreed to the device permission.
     */
    public static String[] getWifiSSIDAndBSSIDByWebview(Context context, boolean isAgreePermission) {
        if (!isAgreePermission) {
            return new String[]{"", ""};
        }
        String ssid = getWifiSSID(context);
        String bssid = getWifiBSSID(context);
        return new String[]{ssid == null ? "" : ssid, bssid == null ? "" : bssid};
    }

    private static android.net.wifi.WifiInfo getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Gets the Wi-Fi service through the application context. A SecurityException from a
            // denied permission is reported as no connection.
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifi == null ? null : wifi.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM's phone number as the system knows it; "" when unknown or not permitted. */
    public static String getDevicePhoneNumber(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The connection type: "wifi", the mobile APN name, or "" when offline. */
    public static String getNetworkType(Context context) {
        String type = getNetType(context);
        return type == null ? "" : type.toLowerCase();
    }

    /** Whether an su binary is present in the usual places. */
    public static boolean isRoot() {
        // Returns true as soon as any one of these eight paths exists.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
        for (String path : paths) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a usable SIM card is inserted. */
    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Any state other than absent or unknown counts, so a locked or not-ready SIM still gives
        // true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
