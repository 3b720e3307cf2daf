package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.daemon.Daemon;

/**
 * Receiver for network change.
 *
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateReceiver.class.getSimpleName();

    /**
     * Query the status of the network and inform user that network is down.
     *
     * @param context The application context.
     * @param flag    the flag is true that show the toast.
     * @return if the network is connected, return true, Otherwise return false.
     */
    public static boolean checkNetStatus(Context context, boolean flag) {
        // Connectivity is always checked with the application context. The passed context is used
        // only for the toast.
        boolean isConnected = NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext());
        if (flag && !isConnected) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    /**
     * Tells the app's receivers the state of the long connection ("network_down", "connect_fail",
     * "kickoff", ...), as the action com.mivaro.IM.intent.CONNECT_STATUS with the state as "status".
     */
    public static void broadcastXmppStatus(String status) {
        Intent intent = new Intent("com.mivaro.IM.intent.CONNECT_STATUS");
        intent.setPackage(SnApp.getAppContext().getPackageName());
        intent.putExtra("status", status);
        SnApp.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast triggers the check, whatever the intent holds. Whether to log in is left
        // entirely to Daemon.
        Daemon.getInstance().checkAndRequestAutoLogin();
    }
}
