package com.mivaro.oneplayer.commonutils.snstatistics.dac;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;

/** Sends the BIP (dac) play and online reports. */
public final class SNDacManager {
    private SNDacManager() {
    }

    public static void sendDac(SNDacParams params) {
        if (params != null) {
            SNStatisticsManager.getInstance().setDacParams(params, false);
        }
    }

    public static void sendDacOnline(SNDacOnlineParams params) {
        if (params != null) {
            SNStatisticsManager.getInstance().setDacParams(params, true);
        }
    }
}
