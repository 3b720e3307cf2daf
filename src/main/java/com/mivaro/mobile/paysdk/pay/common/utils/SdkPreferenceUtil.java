/*
 * Reads and writes SDK switches and counters in one private SharedPreferences file, with keys
 * taken from the constants below. Every method checks the context first. On a null context the
 * getters return a fixed fallback instead of the caller's default, and the setters return false.
 * Setters write with commit, so they block until the write finishes and return whether it
 * succeeded.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

/**
 * 系统配置的统一工具类
 */

public class SdkPreferenceUtil {

    /**
     * The put methods, getString, getBoolean and getInt all share this one private preferences file.
     */
    public static final String PREFERENCE_NAME = "com.mivaro.mobile.paysdk.pay.sdk_preferences";
    public static final String SDKPAYSETTING_NAME = "sdkSwitch";
    public static final String SDK_FASTPAY_NOASK_NAME = "fastPayNoAskCount";
    public static final String SDK_FASTPAY_NAME = "fastPaySwitch";
    public static final String SDK_PREFASTPAY_NAME = "preFastPaySwitch";
    public static final String SDK_FINGERPAY_NAME = "fingerPaySwitch";
    public static final String SDK_FLASHINGPAY_NAME = "flashingPaySwitch";
    //极俐权限管理，不询问配置
    public static final String SDK_BUSINESS_PERMISSION_NAME = "businessPermissionSwitch";
    public static final String SDK_BUSINESS_PERMISSION_SETTING_COUNT = "businessPermissionSettingCount";
    public static final String SDK_BUSINESS_PERMISSION_CANCEL_NAME = "businessPermissionCancelSwitch";
    public static final String SDK_BUSINESS_PERMISSION_SETTING_TIME = "businessPermissionSettingTime";
    //不询问最大次数常量
    public static final int MAX_NOASK_NUM = 3;

    public static String getString(Context context, final String key) {
        // Passes null as the default, so a missing key gives null, while a null context gives
        // "off".
        return getString(context, key, null);
    }

    public static String getString(Context context, final String key, final String defaultValue) {
        if (context == null) {
            // A null context returns "off", not defaultValue.
            return "off";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The value is read once for the log and again for the return.
        LogUtils.i("SdkPreferenceUtil","getString: "+sp.getString(key, defaultValue));
        return sp.getString(key, defaultValue);
    }

    public static boolean putString(Context context, final String key, final String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false if the write fails; putBoolean and putInt
        // behave the same way.
        return editor.commit();
    }

    public static boolean getBoolean(Context context, final String key, final boolean defaultValue) {
        if (context == null) {
            // A null context gives false even when defaultValue is true.
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        LogUtils.d("SdkPreferenceUtil","getBoolean: "+sp.getBoolean(key, defaultValue));
        return sp.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, final String key,
                                     final boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, final String key,
                             final int defaultValue) {
        if (context == null) {
            // A null context gives 0 whatever defaultValue is.
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        LogUtils.d("SdkPreferenceUtil","getInt: "+sp.getInt(key, defaultValue));
        return sp.getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, final String key,
                                 final int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }
}
