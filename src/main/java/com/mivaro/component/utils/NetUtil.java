package com.mivaro.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current network for the monitor: "WIFI", the mobile subtype name, or "NONE". */
public class NetUtil {
    private final Context context;

    public NetUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String refresh() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            String sub = info.getSubtypeName();
            return sub == null || sub.isEmpty() ? "MOBILE" : sub;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }
}
