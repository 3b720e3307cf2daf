/*
 * Forwards mini-program statistics calls to CustomStatisticsProxy. A click report is dropped
 * unless it carries page, module and element ids. When all three are present, it is rebuilt into a
 * new map holding only those keys plus an optional ad id and URL-encoded text, then sent as a
 * "comclick" custom event. Pause and resume reports pass empty page visit id and page code strings
 * along with the caller's name and map, and custom events pass through unchanged.
 */
package com.mivaro.epa.sminip.proxy.miniprogram;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.statistic.CustomStatisticsProxy;
import com.mivaro.mobile.mp.snmodule.statistics.StatisticsInterface;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StatisticsImpl implements StatisticsInterface {

    /**
     * Event name under which every click report from setSPMClick is sent.
     */
    private static final String EVENT_COMCLICK = "comclick";


    /**
     * Each of pageid, modid and eleid must be non-null and non-empty or the method returns without
     * reporting; keys in data other than the five read here are not copied.
     */
    @Override
    public void setSPMClick(Map<String, String> data) {
        String pageId = data.get("pageid");
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        String moduleId = data.get("modid");
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        String positionId = data.get("eleid");
        if (TextUtils.isEmpty(positionId)) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("pageid", pageId);
        param.put("modid", moduleId);
        param.put("eleid", positionId);

        String adId = data.get("adid");
        if (!TextUtils.isEmpty(adId)) {
            param.put("adid", adId);
        }
        String text = data.get("text");
        if (!TextUtils.isEmpty(text)) {
            // Encodes the text as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if encoding
            // throws, the unencoded text is stored instead.
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (Exception e) {
            }
            param.put("text", text);
        }

        if (param.size() > 0) {
            CustomStatisticsProxy.setCustomEvent(EVENT_COMCLICK, param);
        }
    }

    @Override
    public void miniProgramError(Map<String, String> data) {

    }

    @Override
    public void setPlayInfo(Map<String, String> mapParams, Map<String, String> map) {

    }


    @Override
    public void onPause(Context context, String str, Map<String, String> map) {
        // Page visit id and page code reach the proxy as empty strings; only the context, name and
        // map come from the caller.
        String pageVisitId = "";
        String pageCode = "";
        CustomStatisticsProxy.onPauseForSA(context, pageVisitId, pageCode, str, pageCode, map);
    }

    @Override
    public void onResume(Context context, String str, Map<String, String> map) {
        String pageVisitId = "";
        String pageCode = "";
        CustomStatisticsProxy.onResumeForSA(context, pageVisitId, str, map);
    }

    @Override
    public void setCustomEvent(String str, Map<String, String> map) {
        CustomStatisticsProxy.setCustomEvent(str, map);
    }

    @Override
    public void setPlayingInfo(Map<String, String> mapParams, Map<String, String> map) {

    }
}
