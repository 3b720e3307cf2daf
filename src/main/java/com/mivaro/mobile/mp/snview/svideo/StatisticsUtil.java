/*
 * Builds and sends player statistics through the app-wide StatisticsInterface. uploadPalyerInfo
 * merges pageinfo and a t code into one map. It puts exposeinfo, the page's Pgid and more into a
 * detail map. It then sends both maps as play info for type 1 or as playing info for type 2.
 */
package com.mivaro.mobile.mp.snview.svideo;

import com.mivaro.mobile.mp.SMPManager;
import com.mivaro.mobile.mp.snmodule.statistics.StatisticsInterface;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    /**
     * 统计播放器相关信息
     */
    public static void uploadPalyerInfo(Map<String, String> pageinfo, Map<String, String> exposeinfo, Map<String, String> more, int type) {
        String t = "";
        // Type 1 gives t "14" and type 2 gives "15"; any other type leaves t empty and, further
        // down, sends nothing.
        switch (type) {
            case 1:
                t = "14";
                break;
            case 2:
                t = "15";
                break;
        }
        Map<String, String> infoMap = new HashMap<>();
        if (pageinfo != null && pageinfo.size() > 0) {
            infoMap.putAll(pageinfo);
        }
        infoMap.put("t", t);
        Map<String, String> detailMap = new HashMap<>();
        if (exposeinfo != null && exposeinfo.size() > 0) {
            detailMap.putAll(exposeinfo);
        }
        // pgid is read from pageinfo's "Pgid" key and is stored as null when that key is missing.
        // Entries from more are added last, so they overwrite same-named keys from exposeinfo or
        // pgid.
        if (pageinfo != null) {
            detailMap.put("pgid", pageinfo.get("Pgid"));
        }
        if (more != null) {
            detailMap.putAll(more);
        }
        StatisticsInterface statisticsInterface = SMPManager.getInstance().getStatisticsInterface();
        // When no statistics interface is registered, the maps are built but nothing is sent.
        if (statisticsInterface != null) {
            switch (type) {
                case 1:
                    statisticsInterface.setPlayInfo(infoMap, detailMap);
                    break;
                case 2:
                    statisticsInterface.setPlayingInfo(infoMap, detailMap);
                    break;
                default:
                    break;
            }
        }

    }
}
