package com.mivaro.oneplayer.control.bridge;

import android.view.ViewGroup;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link IAppInfoProvider} with defaults: pre and pause adverts on, mid and end adverts off, no
 * title skipping, playback allowed, no user.
 */
public abstract class AbsAppInfoProvider implements IAppInfoProvider {

    @Override
    public boolean preAdEnable() {
        return true;
    }

    @Override
    public boolean midAdEnable() {
        return false;
    }

    @Override
    public boolean pauseAdEnable() {
        return true;
    }

    public boolean endAdEnable() {
        return false;
    }

    @Override
    public boolean skipTitlesAndTrailers() {
        return false;
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    @Override
    public boolean disableCarrierCheck() {
        return false;
    }

    @Override
    public UserModel getUserModel() {
        return null;
    }

    @Override
    public ViewGroup getPauseAdParent() {
        return null;
    }

    public ViewGroup getMidAdParent() {
        return null;
    }

    @Override
    public Map<String, String> getSnsStatisticsMap() {
        return new HashMap<>();
    }

    /** Position (ms) to start the main video at; 0 = from the start or the saved position. */
    public long getStartPlayPosition() {
        return 0;
    }

    /**
     * Host-known title points {end of opening titles, start of end titles} in ms, used when the
     * play service has none; null when the host knows none either.
     */
    public long[] position() {
        return null;
    }
}
