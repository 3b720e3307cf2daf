package com.mivaro.mobile.mp.snmodule.statistics;

import android.content.Context;
import java.util.Map;

public interface StatisticsInterface {

    public void setSPMClick(Map<String, String> data);

    public void miniProgramError(Map<String, String> data);

    public void setPlayInfo(Map<String, String> mapParams, Map<String, String> map);

    public void onPause(Context context, String str, Map<String, String> map);

    public void onResume(Context context, String str, Map<String, String> map);

    public void setCustomEvent(String str, Map<String, String> map);

    public void setPlayingInfo(Map<String, String> mapParams, Map<String, String> map);
}
