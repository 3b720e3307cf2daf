/*
 * Holds static helpers that read the battery level as a fraction from 0 to 1 and whether the
 * device is charging. Each read uses BatteryManager, or the sticky battery-changed broadcast when
 * BatteryManager is not available. The class also owns the single PowerConnectionReceiver, which
 * it registers for plug and unplug broadcasts.
 */
package com.mivaro.oneplayer.commonutils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.mivaro.oneplayer.utils.log.LogUtils;

public class PowerUtil {

    /**
     * 刷新本地电量
     */
    public static float getCurrentChangeLevel(Context context) {
        // A null context reads as 0f, the same value returned when no battery data can be
        // obtained.
        if (context == null) {
            return 0f;
        }
        // From API 21, the capacity property gives a percentage directly; Integer.MIN_VALUE means
        // the property is unavailable, which is mapped to 0f.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (currentLevel == Integer.MIN_VALUE) {
                    return 0f;
                }
                // Scales the percentage to a fraction: 85 becomes 0.85.
                return currentLevel / 100f;
            }
        }
        // Fallback path: ACTION_BATTERY_CHANGED is sticky, so registering returns the last battery
        // intent at once; the empty receiver exists only for that call and is removed straight
        // away.
        BroadcastReceiver batteryLevelRcvr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context2, Intent intent) {
            }
        };
        Intent batteryIntent = context.registerReceiver(batteryLevelRcvr, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // unregister broadcast receiver at once
        context.unregisterReceiver(batteryLevelRcvr);
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            // Level over scale; for example, level 45 with scale 100 gives 0.45.
            float appLevel = (float) level / (float) scale;
            LogUtils.error("Power getCurrentChangeLevel: " + appLevel + " level: " + level + " scale: " + scale);
            return appLevel;
        }
        return 0f;
    }

    /**
     * 是否在充电
     */
    public static boolean isCharging(Context context) {
        // Reads the sticky battery-changed intent in the same register-then-unregister way as the
        // fallback above.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        Intent batteryStatus = context.registerReceiver(receiver, ifilter);
        context.unregisterReceiver(receiver);
        if (batteryStatus == null) {
            return false;
        }
        // 是否在充电
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        LogUtils.error("Power isCharging:status: " + status);
        // A full battery counts as charging, so a device on the charger at 100% is reported as
        // charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    /**
     * The single receiver shared by register and unRegister; it is null whenever nothing is
     * registered.
     */
    public static BroadcastReceiver connectionReceiver;

    /**
     * 注册广播接收器
     */
    public static void register(Context context) {
        if (context == null) {
            return;
        }
        // Re-registering removes the old receiver first, so one receiver is never registered
        // twice, and the fresh instance starts with no remembered action.
        if (connectionReceiver != null) {
            unRegister(context);
        }
        if (connectionReceiver == null) {
            connectionReceiver = new PowerConnectionReceiver();
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Only plug and unplug actions are delivered, which is all PowerConnectionReceiver
            // distinguishes.
            context.registerReceiver(connectionReceiver, intentFilter);
        } catch (Exception e) {
            // A failed registration is only logged, and connectionReceiver stays set to the new
            // instance.
            LogUtils.error("PowerUtils register exception: " + e.getMessage());
        }
    }


    /**
     * 注销广播接收器
     */
    public static void unRegister(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // The field is nulled whether or not unregistering succeeds, so the next register
            // always builds a new receiver.
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        } catch (Exception e) {
            connectionReceiver = null;
            LogUtils.error("PowerUtils unRegister exception: " + e.getMessage());
        }

    }
}
