package com.mivaro.snmessenger.util;

import android.app.Activity;

import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Page visits and clicks for the usage statistics.
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    /**
     * A page's name as the statistics know it: its code and its title.
     */
    public static String getPageName(String pageCode, String pageTitle) {
        return pageCode + "_" + pageTitle;
    }

    public static void visit(Activity activity, String pageName) {
        StatisticsProcessor.onResume(activity, pageName);
    }

    public static void setCustomClickEvent(String pageCode, String eventName, String appCode) {
        Map<String, String> click = new HashMap<String, String>();
        click.put("pageid", pageCode);
        click.put("eleid", eventName);
        click.put("appcode", appCode);
        StatisticsProcessor.setClickEvent(click);
    }
}
