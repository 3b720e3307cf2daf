/*
 * Reads and writes SDK switches and counters in one private SharedPreferences file named by
 * PREFERENCE_NAME, keyed by the name constants declared here. Each getter returns a fixed fallback
 * when the Context is null, and each setter returns false. Otherwise writes are committed
 * synchronously and return the commit result.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPreferenceUtil {
    public static final String PREFERENCE_NAME = "com.mivaro.mobile.paysdk.pay.sdk_preferences";
    public static final String SDKPAYSETTING_NAME = "sdkSwitch";
    public static final String SDK_PREFASTPAY_NAME = "preFastPaySwitch";

    public static final String SDK_FASTPAY_NAME = "fastPaySwitch";
    public static final String SDK_FASTPAY_NOASK_NAME = "fastPayNoAskCount";
    public static final String SDK_FINGERPAY_NAME = "fingerPaySwitch";
    public static final String SDK_BUSINESS_PERMISSION_NAME = "businessPermissionSwitch";
    public static final String SDK_BUSINESS_PERMISSION_LOCATION_SHOW = "businessPermissionLocationShow";
    public static final String SDK_BUSINESS_PERMISSION_DEVICEINFO_SHOW = "businessPermissionDeviceShow";
    public static final String SDK_BUSINESS_PERMISSION_DIALOG_SHOW = "businessPermissionDialogShow";
    public static final String SDK_BUSINESS_PERMISSION_CANCEL_NAME = "businessPermissionCancelSwitch";
    /**
     * Limit meant for the count stored under fastPayNoAskCount; this class only declares it.
     */
    public static final int MAX_NOASK_NUM = 3;
    public static final String SDK_FLASHINGPAY_NAME = "flashingPaySwitch";

    public static String getString(Context context, String name) {
        // A missing key gives an empty string, yet a null Context gives "off", so callers see
        // different values for the two cases.
        return getString(context, name, "");
    }

    public static String getString(Context context, String name, String value) {
        if (context == null) {
            return "off";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, value);
    }

    /**
     * A null Context gives 0 whatever default is supplied.
     */
    public static int getInt(Context context, String name, int value) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, value);
    }

    /**
     * A null Context gives false whatever default is supplied.
     */
    public static boolean getBoolean(Context context, String name, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(name, value);
    }

    public static boolean putString(Context context, String name, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        // commit blocks until the value is written and returns whether it succeeded.
        return editor.commit();
    }

    public static boolean putInt(Context context, String name, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        return editor.commit();
    }

    public static boolean putBoolean(Context context,String name, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        return editor.commit();
    }

}
