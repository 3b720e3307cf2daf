package com.mivaro.oneplayer.commonutils.snstatistics.imp;

import android.content.Context;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacOnlineParams;
import com.mivaro.oneplayer.commonutils.snstatistics.dac.SNDacParams;

/**
 * Base of the statistics listeners (player control, player, ads): they all write into the same
 * params objects that {@link SNStatsBase} owns and hands to them after creating them.
 */
public class SNStatsAbs {
    public Context context;
    public SNDacParams dacParams;
    public SNDacOnlineParams dacOnlineParams;
    public SNStatsPlayParams statsParams;
    public SNStatsStartPlayParams startPlayParams;
    public SNStatsBase statsBase;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSNDacBuilder(SNDacParams dacParams) {
        this.dacParams = dacParams;
    }

    public void setSNDacOnlineBuilder(SNDacOnlineParams dacOnlineParams) {
        this.dacOnlineParams = dacOnlineParams;
    }

    public void setSNStatsPlayBuilder(SNStatsPlayParams statsParams) {
        this.statsParams = statsParams;
    }

    public void setSNStatsStartPlayBuilder(SNStatsStartPlayParams startPlayParams) {
        this.startPlayParams = startPlayParams;
    }

    public void setSNStatsBaseImp(SNStatsBase statsBase) {
        this.statsBase = statsBase;
    }

    /** Clears the per-play state of this listener; nothing by default. */
    public void resetData() {
    }

    /** The play ended: sends the end-of-play report. */
    public void playComplete() {
        if (statsBase != null) {
            statsBase.onPlayEnd();
        }
    }
}
