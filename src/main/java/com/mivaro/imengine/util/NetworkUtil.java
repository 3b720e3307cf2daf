package com.mivaro.imengine.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivaro.imengine.entity.tcp.BindErrorEntity;
import com.mivaro.imengine.events.ProtocolEvents;

/**
 * Network state checks and the notices the engine sends about its connection to the IM node.
 */
public class NetworkUtil {

    public static final String TAG = NetworkUtil.class.getSimpleName();

    /** Broadcast sent by notifyConnectionStatus; the status is in EXTRA_CONNECTION_STATUS. */
    public static final String ACTION_CONNECTION_STATUS = EventUtils.PACKAGE_NAME + ".intent.action.IM_CONNECTION_STATUS";
    public static final String EXTRA_CONNECTION_STATUS = EventUtils.PACKAGE_NAME + ".intent.extra.IM_CONNECTION_STATUS";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when some network is connected. */
    public static boolean isDataConnectionAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the connected network is a mobile (cellular) one. */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Tells the app about the IM connection: status 1 duplicate login (with the bind error), 2..5
     * connection states, 7 logout, 8 passport expired, 9 account locked, 10 licence expired.
     */
    public static void postIMConnectionStatus(Context context, int status) {
        LogX.d(TAG, "postIMConnectionStatus() ---- " + status);
        EventUtils.postEvent(new ProtocolEvents.ImConnectionStatusEvent(status, null));
    }

    /** Reports a refused bind: errorType is the connection status the app acts on. */
    public static void notifyBindError(Context context, int errorType, BindErrorEntity bindError) {
        LogX.d(TAG, "notifyBindError() ---- " + errorType + " " + bindError);
        EventUtils.postEvent(new ProtocolEvents.ImConnectionStatusEvent(errorType, bindError));
    }

    /** Broadcasts a named connection state (e.g. "connecting", "connect_fail") within the app. */
    public static void notifyConnectionStatus(Context context, String status) {
        LogX.d(TAG, "notifyConnectionStatus() ---- " + status);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONNECTION_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONNECTION_STATUS, status);
        context.sendBroadcast(intent);
    }

    /** The User-Agent the engine's HTTP requests send. */
    public static String getUserAgent() {
        return "SnMessenger/" + VersionUtils.getCurrentVersionName() + " (Linux; Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
