/*
 * Watches for the power cable being plugged in or pulled out. When the broadcast action differs
 * from the previous one, it tells the shared PowerMonitorHelper, so a playback measurement in
 * progress is thrown away. It then logs the battery fraction and charging state through PowerUtil.
 * PowerUtil.register and unRegister create and remove the instance.
 */
package com.mivaro.oneplayer.commonutils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.oneplayer.utils.log.LogUtils;

public class PowerConnectionReceiver extends BroadcastReceiver {

    /**
     * Action of the previous broadcast, held per instance, so a receiver newly created by
     * PowerUtil.register has no memory of earlier plug events.
     */
    public String lastAction = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.error("Power action " + action + " lastAction: " + lastAction);
        // A repeated broadcast of the same action is not treated as a change; only a switch
        // between connected and disconnected reaches the monitor.
        if (!lastAction.equals(action)) {
            // 充放电状态发生改变
            PowerMonitorHelper.getInstance(context).powerStatusChange();
        }
        // Saved after the comparison so the next broadcast is compared with this one.
        lastAction = action;

        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            LogUtils.error("Power ACTION_POWER_CONNECTED: ");
            // 打印电量
            PowerUtil.getCurrentChangeLevel(context);
            // The return values are discarded; both calls are made only for the values they log.
            PowerUtil.isCharging(context);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            LogUtils.error("Power ACTION_POWER_DISCONNECTED: ");
            PowerUtil.getCurrentChangeLevel(context);
            PowerUtil.isCharging(context);
        }
    }
}
