package com.mivaro.oneplayer.ad.common.adblock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Limits for ads that stall: whether stalls are watched, how many stalls or how long a single
 * stall (ms) ends an ad, and how long an ad may take to load (ms). Read from the "ad_block"
 * settings, with defaults.
 */
public class ADBlockConfig {
    public boolean enableBlockMonitor = true;
    public int pieceBlockedCount = 3;
    public long pieceMaxBlockedTime = 5000;
    public long pieceAdMaxOnceBlockTime = 3000;
    public long maxLoadTime = 8000;

    public ADBlockConfig(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ad_block", Context.MODE_PRIVATE);
        enableBlockMonitor = sp.getBoolean("enableBlockMonitor", enableBlockMonitor);
        pieceBlockedCount = sp.getInt("pieceBlockedCount", pieceBlockedCount);
        pieceMaxBlockedTime = sp.getLong("pieceMaxBlockedTime", pieceMaxBlockedTime);
        pieceAdMaxOnceBlockTime = sp.getLong("pieceAdMaxOnceBlockTime", pieceAdMaxOnceBlockTime);
        maxLoadTime = sp.getLong("maxLoadTime", maxLoadTime);
    }
}
