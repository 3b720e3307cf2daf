package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the battery level (percent) in DeviceInfoStore while started. Needs the store's context.
 */
public class BatteryReceiverManager extends BroadcastReceiver {
    private static BatteryReceiverManager instance;
    private Context registeredOn;

    public static synchronized BatteryReceiverManager getInstance() {
        if (instance == null) {
            instance = new BatteryReceiverManager();
        }
        return instance;
    }

    public synchronized void start() {
        Context context = DeviceInfoStore.getContext();
        if (registeredOn != null || context == null) {
            return;
        }
        Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registeredOn = context;
        if (sticky != null) {
            onReceive(context, sticky);
        }
    }

    public synchronized void stop() {
        if (registeredOn != null) {
            try {
                registeredOn.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
            registeredOn = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            DeviceInfoStore.setBatteryPercent(String.valueOf(level * 100 / scale));
        }
    }
}
