package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;

/** Read-only state of the player bridge (positions, qualities, statistics). */
public interface IInfoProvider {
    long getBufferPercentage();

    int getCurrentFt();

    int getCurrentPosition();

    int getCurrentState();

    int getDuration();

    long getLiveCurrentPosition();

    long getLiveDelay();

    SNStatsPlayParams getPlayStats();

    String getPlayerStr();

    int getScaleMode();

    SNStatsStartPlayParams getStartPlayStats();

    String getVVID();

    boolean isPlaying();

    boolean isSeamlessBitstreamChange();
}
