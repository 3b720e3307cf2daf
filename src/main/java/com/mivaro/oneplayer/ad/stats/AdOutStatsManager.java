package com.mivaro.oneplayer.ad.stats;

import android.os.Handler;
import android.os.Message;

/** Posts advert statistics events to the advert view's handler (message {@link #MSG_STATS}). */
public final class AdOutStatsManager {
    public static final int MSG_STATS = 0x5a1;
    private static final AdOutStatsManager INSTANCE = new AdOutStatsManager();

    private volatile Handler handler;

    private AdOutStatsManager() {
    }

    public static AdOutStatsManager getInstance() {
        return INSTANCE;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    /** Hands event to the handler as obj of a {@link #MSG_STATS} message; false without handler. */
    public boolean post(Object event) {
        Handler h = handler;
        if (h == null) {
            return false;
        }
        Message m = Message.obtain(h, MSG_STATS, event);
        return h.sendMessage(m);
    }
}
