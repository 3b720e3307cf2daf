/*
 * Forwards every broadcast it receives to a NetChangeCallback, without checking the intent's
 * action.
 */
package com.mivaro.sastatistics.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {
    public NetChangeCallback listener;

    public NetBroadcastReceiver(NetChangeCallback listener) {
        this.listener = listener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StatisticsLogger.info("NetBroadCastReceiver", "onReceive");
        // A null listener passed to the constructor makes this throw on the first broadcast.
        this.listener.onNetChange();

    }

}
