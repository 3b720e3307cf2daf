/*
 * Reads battery extras from a received broadcast intent and passes them to the registered
 * BatteryCallback in this order: voltage, temperature, charge percentage with a low flag, then
 * status text. The callback is a public field that can also be set through setBatteryCallback.
 * While it is null, the values are still computed but dropped.
 */
package com.mivaro.component.single.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class LZBroadcastReceiver extends BroadcastReceiver {

    public BatteryCallback batteryCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        if (batteryCallback != null) {
            batteryCallback.voltage(voltage);
        }

        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        if (batteryCallback != null) {
            batteryCallback.temperature(temperature);
        }

        int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The level is taken as a share of the scale and truncated, so level 45 of scale 100 gives
        // 45. If the scale is 0, float division gives infinity, which the cast turns into
        // Integer.MAX_VALUE; if the level is also 0, the cast gives 0.
        int levelPercent = (int) (((float) current / max) * 100);
        // The low flag compares the raw level, not the percentage, against 10.
        boolean isLow = current <= 10;
        if (batteryCallback != null) {
            batteryCallback.levelPercent(levelPercent, isLow);
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        String strStatus;
        // Codes not listed here, including the unknown default, fall through to the last branch.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                strStatus = "充电中……";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                strStatus = "放电中……";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                strStatus = "未充电";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                strStatus = "充电完成";
                break;
            default:
                strStatus = "未知状态";
                break;
        }
        if (batteryCallback != null) {
            batteryCallback.strStatus(strStatus);
        }
    }

    public void setBatteryCallback(BatteryCallback batteryCallback) {
        this.batteryCallback = batteryCallback;
    }

}
