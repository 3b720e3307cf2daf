package com.mivaro.oneplayer.ad.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.mivaro.oneplayer.ad.preload.AdPreloadManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

/**
 * Follows network changes for the advert layer: advert pre-loading runs only on Wi-Fi (mobile
 * data may be billed, and carrier free-data plans do not cover advert servers).
 */
public class UnicomReceiver extends BroadcastReceiver {
    public boolean registered;

    public void regist(Context context) {
        if (context == null || registered) {
            return;
        }
        try {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        } catch (RuntimeException e) {
            LogUtils.error("UnicomReceiver regist failed", e);
        }
    }

    public void unRegist(Context context) {
        if (context == null || !registered) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (RuntimeException e) {
            LogUtils.error("UnicomReceiver unRegist failed", e);
        }
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        AdPreloadManager.getInstance(context).updateNetState(NetworkUtils.isWifiNetwork(context));
    }
}
