/*
 * Application class that records the device's network IP at creation and keeps the login username
 * both in a static field and in the "linkussetting" preferences, so other callers can read it. It
 * also caches the telephony service after the first lookup and routes logging through Connection.
 * The VOIP_DEFAULT constants expose fixed video and registration defaults.
 */
package com.telmerex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.IPUtil;

import org.fenvavia.ngn.NgnApplication;

/**
 * app 应用类
 *
 */
public class LinkApplication extends NgnApplication {

    private final static String FILE_NAME = "linkussetting";
    private static TelephonyManager mTelephonyManager;
    public final static int VOIP_DEFAULT_VIDEO_JB_MARGIN = 80;
    public final static int VOIP_DEFAULT_VIDEO_FPS = 12;
    public final static int VOIP_DEFAULT_NETWORK_REGISTRATION_TIMEOUT = 1700;
    /**
     * Stays empty until onCreate runs; getIP returns whatever IPUtil produced at that moment.
     */
    public static String ip = "";

    /**
     * The username saved by saveName; read back by getUsername.
     */
    private static String username;



    @Override
    public void onCreate() {
        super.onCreate();
        ip = IPUtil.getNetWorkIP(this);
    }

    public static String getIP() {
        return ip;
    }

    //保存登录名到sp，提供给第三方获得
    public static void saveName(String uname) {
        print("LinkApplication", "beging to save username");
        username = uname;
        SharedPreferences sharedPre = getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes the value to storage before returning, so the name outlives the in-memory
        // field.
        sharedPre.edit().putString("username", uname).commit();
        print("LinkApplication", "LinkApplication:save username = " + uname);
    }

    //第三方调用此方法获得登录名，但要在设置完保存登录名后调用
    public static String getUsername() {
        print("LinkApplication", "beging to get username");
        // The in-memory copy wins. After a process restart the field is null, so the stored value,
        // or an empty default, is read from preferences.
        if (!TextUtils.isEmpty(username)) {
            return username;
        } else {
            SharedPreferences sharedPre = getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            print("LinkApplication", "LinkApplication:get username = " + sharedPre.getString("username", ""));
            return sharedPre.getString("username", "");
        }
    }

    public static TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    public static void print(String tag, String content) {
        Connection.getInstance().print(tag, content);
    }
}
