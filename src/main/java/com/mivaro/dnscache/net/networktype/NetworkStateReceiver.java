package com.mivaro.dnscache.net.networktype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mivaro.dnscache.DnsCacheManager;
import com.mivaro.dnscache.util.DnsLogger;

/**
 * Tells {@link DnsCacheManager#onNetworkStatusChanged} about connectivity changes (not the sticky
 * broadcast delivered at registration). Registered once per process.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static NetworkStateReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null || context == null) {
            return;
        }
        try {
            NetworkStateReceiver receiver = new NetworkStateReceiver();
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = receiver;
        } catch (Exception e) {
            DnsLogger.logError("DNSCache", "NetworkStateReceiver register failure: " + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || intent == null
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        DnsCacheManager manager = DnsCacheManager.getInstance();
        if (manager != null && manager.getConfig() != null) {
            manager.onNetworkStatusChanged();
        }
    }
}
