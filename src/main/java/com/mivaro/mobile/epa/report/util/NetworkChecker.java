/*
 * Reads the active network from ConnectivityManager to answer two questions: whether the device
 * lacks a usable connection, and whether the active connection is Wi-Fi.
 */
package com.mivaro.mobile.epa.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isOffline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or a missing active network both count as offline.
        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前连接网络是否为WiFi网络
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        // Only the network type is checked here, not its connection state.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }

}
