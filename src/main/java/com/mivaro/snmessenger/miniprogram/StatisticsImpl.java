/*
 * Receives statistics events and writes each one to the log under one tag instead of sending it
 * anywhere; page pauses, resumes, play info, custom events, clicks and error reports are all just
 * logged.
 */
package com.mivaro.snmessenger.miniprogram;

import android.content.Context;

import com.mivaro.imengine.util.LogX;
import com.mivaro.mobile.mp.snmodule.statistics.AbstractStatistics;

import java.util.Map;

public class StatisticsImpl extends AbstractStatistics {
    @Override
    public void miniProgramError(Map<String, String> param) {
        // Only this method accepts a null map; the others call toString on their maps, so a null
        // argument there throws NullPointerException.
        if (param == null) {
            LogX.i("StatisticsImpl", "errorInfo is null");
        } else {
            // Writes one line per entry as key==value; an empty map logs nothing.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                LogX.i("StatisticsImpl", entry.getKey() + "==" + entry.getValue());
            }
        }
    }

    @Override
    public void onPause(Context context, String name, Map<String, String> params) {
        LogX.i("StatisticsImpl", name + params.toString());
    }

    @Override
    public void onResume(Context context, String name, Map<String, String> params){
        LogX.i("StatisticsImpl", name + params.toString());
    }

    @Override
    public void setPlayInfo(Map<String, String> playInfo, Map<String, String> extraInfo) {
        LogX.i("StatisticsImpl", playInfo.toString() + extraInfo.toString());
    }

    @Override
    public void setCustomEvent(String name, Map<String, String> params) {
        LogX.i("StatisticsImpl", name + params.toString());
    }

    @Override
    public void setSPMClick(Map<String, String> params) {
        LogX.i("StatisticsImpl", params.toString());
    }
}
