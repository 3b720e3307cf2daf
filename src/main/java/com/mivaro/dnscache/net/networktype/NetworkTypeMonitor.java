package com.mivaro.dnscache.net.networktype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current network from ConnectivityManager. Before {@link #init} (no context) the network
 * counts as connected of type "unknown".
 */
public class NetworkTypeMonitor {
    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";
    public static final String NONE = "none";
    public static final String UNKNOWN = "unknown";

    public static final NetworkTypeMonitor instance = new NetworkTypeMonitor();

    private volatile Context context;

    private NetworkTypeMonitor() {
    }

    public static void init(Context context) {
        if (context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static NetworkTypeMonitor getInstance() {
        return instance;
    }

    private NetworkInfo activeNetwork() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // No ACCESS_NETWORK_STATE permission.
            return null;
        }
    }

    public boolean isConnected() {
        if (context == null) {
            return true;
        }
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "none", or "unknown" (no context or another transport). */
    public String getNetworkType() {
        if (context == null) {
            return UNKNOWN;
        }
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            default:
                return UNKNOWN;
        }
    }

    public static final class NetworkTypeChecker {
        private NetworkTypeChecker() {
        }

        public static boolean isNetworkAvailable() {
            return instance.isConnected();
        }
    }
}
