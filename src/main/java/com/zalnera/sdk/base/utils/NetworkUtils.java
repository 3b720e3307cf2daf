package com.zalnera.sdk.base.utils;

import android.content.Context;

/** Network queries of the PPTV SDK layer. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isWifiNetwork(Context context) {
        return com.mivaro.oneplayer.utils.network.NetworkUtils.isWifiNetwork(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.mivaro.oneplayer.utils.network.NetworkUtils.isNetworkAvailable(context);
    }
}
