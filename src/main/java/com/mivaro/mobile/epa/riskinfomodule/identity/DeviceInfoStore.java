package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;

/**
 * What the risk module knows about this app and device: set by the proxies and the collectors
 * (gyroscope, battery, device fingerprint), read into the risk requests.
 */
public class DeviceInfoStore {
    private static Context context;
    private static String appId = "";
    private static String appVersion = "";
    private static String appInitTime = "";
    private static String merchantInfo = "";
    private static String fpToken = "";
    private static String deviceFpAppCode = "";
    /** 0 not asked yet, 1 fingerprint token ready, 2 failed. */
    private static int fpStatus;
    private static String fpMessage = "";
    /** 0 not chosen, 1 or 2 the fingerprint SDK in use. */
    private static int sdkType;
    private static String gyroscopeX = "";
    private static String gyroscopeY = "";
    private static String gyroscopeZ = "";
    private static String batteryPercent = "";

    public static synchronized void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppInitTime(String time) {
        appInitTime = time;
    }

    public static String getAppInitTime() {
        return appInitTime;
    }

    public static void setMerchantInfo(String info) {
        merchantInfo = info;
    }

    public static String getMerchantInfo() {
        return merchantInfo;
    }

    public static void setFpToken(String token) {
        fpToken = token;
    }

    public static String getFpToken() {
        return fpToken;
    }

    public static void setDeviceFpAppCode(String appCode) {
        deviceFpAppCode = appCode;
    }

    public static String getDeviceFpAppCode() {
        return deviceFpAppCode;
    }

    public static void setDeviceFpStatus(int status) {
        fpStatus = status;
    }

    public static int getFpStatus() {
        return fpStatus;
    }

    public static void setFpMessage(String message) {
        fpMessage = message;
    }

    public static String getFpMessage() {
        return fpMessage;
    }

    public static void setSdkType(int type) {
        sdkType = type;
    }

    public static int getSdkType() {
        return sdkType;
    }

    public static void setGyroscope(float x, float y, float z) {
        gyroscopeX = String.valueOf(x);
        gyroscopeY = String.valueOf(y);
        gyroscopeZ = String.valueOf(z);
    }

    public static String getGyroscopeX() {
        return gyroscopeX;
    }

    public static String getGyroscopeY() {
        return gyroscopeY;
    }

    public static String getGyroscopeZ() {
        return gyroscopeZ;
    }

    public static void setBatteryPercent(String percent) {
        batteryPercent = percent;
    }

    public static String getBatteryPercent() {
        return batteryPercent;
    }
}
