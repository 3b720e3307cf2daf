package com.mivaro.dialtest.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.mivaro.dialtest.DialTestProcessor;
import com.mivaro.dialtest.constant.AccessMode;

/**
 * The network the dial test runs on: how the device is connected and its signal.
 */
public class NetworkUtil2 {

    /**
     * The terminal type reported with every test.
     */
    public static String getClientType() {
        return "android";
    }

    /**
     * One of the AccessMode values; AM_NONE without a connection or a context.
     */
    @SuppressWarnings("deprecation")
    public static int getAccessMode() {
        Context context = DialTestProcessor.getContext();
        if (context == null) {
            return AccessMode.AM_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return AccessMode.AM_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return AccessMode.AM_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return AccessMode.AM_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return AccessMode.AM_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return AccessMode.AM_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return AccessMode.AM_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return AccessMode.AM_5G;
            default:
                return AccessMode.AM_OTHER;
        }
    }

    public static String accessModeName(int accessMode) {
        switch (accessMode) {
            case AccessMode.AM_WIFI:
                return "WIFI";
            case AccessMode.AM_2G:
                return "2G";
            case AccessMode.AM_3G:
                return "3G";
            case AccessMode.AM_4G:
                return "4G";
            case AccessMode.AM_5G:
                return "5G";
            case AccessMode.AM_OTHER:
                return "OTHER";
            default:
                return "NONE";
        }
    }

    /**
     * The Wi-Fi signal in dBm as text when on Wi-Fi, else "-".
     */
    @SuppressWarnings("deprecation")
    public static String getRssi() {
        Context context = DialTestProcessor.getContext();
        if (context == null || getAccessMode() != AccessMode.AM_WIFI) {
            return "-";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        return info != null ? String.valueOf(info.getRssi()) : "-";
    }
}
