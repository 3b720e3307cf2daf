package com.mivaro.mobile.mp.snmodule.statistics;

import android.content.Context;
import java.util.Map;

/**
 * Base for a host app's mini-program statistics: each hook of StatisticsInterface records nothing
 * until the host overrides the ones it reports.
 */
public abstract class AbstractStatistics implements StatisticsInterface {

    @Override
    public void setSPMClick(Map<String, String> data) {
    }

    @Override
    public void miniProgramError(Map<String, String> data) {
    }

    @Override
    public void setPlayInfo(Map<String, String> mapParams, Map<String, String> map) {
    }

    @Override
    public void onPause(Context context, String str, Map<String, String> map) {
    }

    @Override
    public void onResume(Context context, String str, Map<String, String> map) {
    }

    @Override
    public void setCustomEvent(String str, Map<String, String> map) {
    }

    @Override
    public void setPlayingInfo(Map<String, String> mapParams, Map<String, String> map) {
    }
}
