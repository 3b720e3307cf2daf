package com.mivaro.oneplayer.commonutils.snstatistics.heartbeat;

import android.content.Context;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;

/** Heartbeat reports: events ({@link HeartBeatAction}) and the periodic "hb" beat. */
public final class SNStatsHeartBeat {
    public static final String HB_PERIODIC = "hb";

    private SNStatsHeartBeat() {
    }

    public static void onEvent(String action, SNStatsPlayParams params) {
        if (params == null) {
            return;
        }
        SNStatisticsManager.getInstance().setHeartBeat(action, params);
    }

    /** Periodic beat; interval is the time since the previous beat (ms, 0 for the first). */
    public static void onHBEvent(Context context, long interval, SNStatsPlayParams params) {
        if (params == null) {
            return;
        }
        params.hbExtMap.put("interval", String.valueOf(interval));
        SNStatisticsManager.getInstance().setHeartBeat(HB_PERIODIC, params);
    }
}
