package com.mivaro.mobile.mp.sloader.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Debug settings of mini-programs, per mini-program id: whether it loads from a developer's bundle
 * server, that server's host, and remote JS debugging. Kept in the app's preferences.
 */
public class DebugManager {
    private static final String PREFS = "smp_debug";
    private static volatile DebugManager instance;
    private final SharedPreferences prefs;

    private DebugManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DebugManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DebugManager.class) {
                if (instance == null) {
                    instance = new DebugManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isCertainSnmpDebug(String snmpId) {
        return prefs.getBoolean("debug_" + snmpId, false);
    }

    public void setCertainSnmpDebug(String snmpId, boolean debug) {
        prefs.edit().putBoolean("debug_" + snmpId, debug).apply();
    }

    public String getCertainSnmpDebugHost(String snmpId) {
        return prefs.getString("host_" + snmpId, null);
    }

    public void setCertainSnmpDebugHost(String snmpId, String host) {
        prefs.edit().putString("host_" + snmpId, host).apply();
    }

    public boolean isRemoteJSDebugEnabled(String snmpId) {
        return prefs.getBoolean("remote_js_" + snmpId, false);
    }

    /** Turns remote JS debugging on for the mini-program. */
    public void setRemoteJSDebugEnabled(String snmpId) {
        prefs.edit().putBoolean("remote_js_" + snmpId, true).apply();
    }

    public String getDebugHost() {
        return prefs.getString("debug_host", null);
    }

    /** Makes the mini-program's bundle server the current debug host. */
    public void setDebugHost(String snmpId) {
        prefs.edit().putString("debug_host", getCertainSnmpDebugHost(snmpId)).apply();
    }
}
