package com.mivaro.oneplayer.ad.stats;

import android.content.Context;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;

/** Advert statistics of the current ad request (vvid, ad position and ad id are stamped on). */
public final class AdStatsManager {
    private static AdStatsManager instance;

    private String vvid;
    private String posId;
    private String aid;

    private AdStatsManager() {
    }

    public static synchronized AdStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdStatsManager();
        }
        return instance;
    }

    public synchronized void init(String vvid, String posId, String aid) {
        this.vvid = vvid;
        this.posId = posId;
        this.aid = aid;
    }

    /** Sends one advert report; missing vv/pos/aid fields are taken from {@link #init}. */
    public void sendAdStats(SNStatsPlayParams params) {
        if (params == null) {
            return;
        }
        synchronized (this) {
            if (params.vv == null) {
                params.vv = vvid;
            }
            if (params.posId == null) {
                params.posId = posId;
            }
            if (params.aid == null) {
                params.aid = aid;
            }
        }
        SNStatisticsManager.getInstance().setAdParams("ad_stats", params);
    }
}
