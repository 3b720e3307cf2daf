package com.mivaro.oneplayer.commonutils.snstatistics.params;

/** Timing fields common to every statistics report. */
public class StatsBaseCommonParams {
    /** Time the play (box play) request took, ms. */
    public long playResponseConsuming;

    public long getPlayResponseConsuming() {
        return playResponseConsuming;
    }

    public void setPlayResponseConsuming(long playResponseConsuming) {
        this.playResponseConsuming = playResponseConsuming;
    }

    public void resetData() {
        playResponseConsuming = 0;
    }
}
