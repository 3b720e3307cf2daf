package com.mivaro.statistics.utils;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The page (activity) in front, which requests are reported under, and the trace names that the
 * app gave to pages.
 */
public final class ConnectionInfo {

    public static final class CarrierInfo {
        public final String key;
        public final String name;

        public CarrierInfo(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    public volatile CarrierInfo carrier;
    public final ConcurrentHashMap<String, String> pageTraceNames = new ConcurrentHashMap<String, String>();

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public static String getPageKey(Context context) {
        return context.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(context));
    }

    public void onPageShown(Context context) {
        carrier = new CarrierInfo(getPageKey(context), context.getClass().getName());
    }

    /**
     * The page with the trace name the app gave it, if any.
     */
    public CarrierInfo resolveCarrier(CarrierInfo info) {
        String traceName = pageTraceNames.get(info.key);
        return traceName != null ? new CarrierInfo(info.key, traceName) : info;
    }
}
