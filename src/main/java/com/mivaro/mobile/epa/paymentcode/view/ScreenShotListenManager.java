package com.mivaro.mobile.epa.paymentcode.view;

import android.content.Context;
import android.database.ContentObserver;

/**
 * Watches the media store for new screenshots while a payment code is on screen; stopListen ends
 * the watch.
 */
public class ScreenShotListenManager {

    private Context context;
    private ContentObserver observer;

    /** Stops watching; nothing happens when no watch is running. */
    public void stopListen() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
        context = null;
    }
}
