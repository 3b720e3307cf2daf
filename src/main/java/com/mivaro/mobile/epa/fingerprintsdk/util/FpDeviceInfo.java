/*
 * Keeps process-wide static values that the fingerprint payment flows share: user id, source type,
 * token value, the cached IFAA device id and the host package name. Device model and brand are
 * read from android.os.Build on every call. Callers write the values through the setters before
 * each payment flow, and later reads see whatever the most recent flow wrote. Getters put a
 * default in place of an empty value, so only the raw public fields can ever hold null.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;

/**
 * [快捷付款支付工具信息类]
 *
 */
public class FpDeviceInfo {

    public static String packageName;
    public static String userId;
    public static String sourceType;
    public static String tokenValue;

    public static void setTokenValue(String tokenValue) {
        FpDeviceInfo.tokenValue = tokenValue;
    }

    public static String getTokenValue() {
        return FpDeviceInfo.tokenValue;
    }

    public static void setUserId(String userId) {
        FpDeviceInfo.userId = userId;
    }

    public static void setSourceType(String sourceType) {
        FpDeviceInfo.sourceType = sourceType;
    }


    public static String getUserId() {
        return userId;
    }

    /**
     * 返回手机型号，为空时返回空串
     *
     * @return
     */

    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        return TextUtils.isEmpty(deviceModel) ? "" : deviceModel;
    }

    public static String getSourceType() {
        // A source type that was never set, or was set empty, reads as EPP_ANDROID. Once a
        // non-empty value is set, it stays until another setter call replaces it.
        if (TextUtils.isEmpty(sourceType))
            return FpProxyUtils.SourceType.EPP_ANDROID.getResult();
        return sourceType;
    }

    public static String getPackageName2() {
        // Computed once and cached in the static field. When no application instance exists yet,
        // the fixed package string is cached instead and kept from then on, because the field is
        // no longer empty.
        if (TextUtils.isEmpty(packageName))
            packageName = FpApplication.getInstance() != null ? FpApplication.getInstance().getPackageName() : "com.mivaro.mobile.epa";
        return packageName;
    }

    public static void setIfaaDeviceId(String ifaaDeviceId) {
        FpDeviceInfo.ifaaDeviceId = ifaaDeviceId;
    }

    /**
     * Volatile so that a device id written by one thread is seen by readers on other threads.
     */
    public static volatile String ifaaDeviceId;


    /**
     * 返回手机品牌和产品名
     *
     * @return
     */
    public static String getDeviceBrand() {
        String deviceBrand = Build.BRAND + " " + Build.PRODUCT;
        return deviceBrand;
    }

    public static String getIfaaDeviceId() {
        // Returns "" rather than null, so callers can test the result with TextUtils.isEmpty or
        // equals without a null check.
        if (TextUtils.isEmpty(ifaaDeviceId)) {
            return "";
        }
        return ifaaDeviceId;
    }
}
