/*
 * Takes a JSON text of peer records and forwards it as custom statistics under info and
 * PEERRecord. Nothing is sent when the configured custom sample rate is 0. An array is split into
 * one call per non-empty object, and only the call for the final index passes true for both flags.
 * An object is sent in one call with false and then true. Any exception from the config lookup or
 * parsing is caught and logged.
 */
package com.mivaro.statistics.p2p;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.tools.CloudyLogger;

import java.util.List;
import java.util.Map;

public class P2pProvider {

    public static void deliverListenResult(String flag) {
        CloudyLogger.debug("P2pProvider, Call From C Java Static Method flag=" + flag);
        try {
            CloudConfig cloudConfig = StatisticsService2.getInstance().getCloudConfig();
            if (cloudConfig.customSampleRate == 0) {
                CloudyLogger.warn("P2pProvider, \u81ea\u5b9a\u4e49\u91c7\u96c6\u91c7\u6837\u7387\u4e3a0\uff0c\u65e0\u9700\u91c7\u96c6");
                return;
            }
            // The type comes from the first character only, so text with leading whitespace, or
            // text that is neither an object nor an array, is ignored without a log.
            int onValueType = PeerRecordParser.detectValueType(flag);
            //是json数组
            if (PeerRecordParser.ValueType.ARRAY == onValueType) {
                List<Map<String, Object>> mapList = PeerRecordParser.parseArray(flag);
                CloudyLogger.debug("P2pProvider, deliverListenResult, list = " + mapList);
                for (int i = 0; i < mapList.size(); i++) {
                    Map<String, Object> map = mapList.get(i);
                    if (map == null || map.size() == 0) {
                        continue;
                    }
                    // If the final element is null or empty it is skipped, and then no call in the
                    // batch passes true for both flags.
                    if (i == mapList.size() - 1) {
                        CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, true, true);
                    } else {
                        CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, false);
                    }
                }
            }
            //是json对象
            else if (PeerRecordParser.ValueType.OBJECT == onValueType) {
                Map<String, Object> map = PeerRecordParser.parseObject(flag);
                CloudyLogger.debug("P2pProvider, deliverListenResult, map = " + map);
                CloudytraceStatisticsProcessor.setCustomData("info", "PEERRecord", map, false, true);

            }
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("deliverListenResult Exception", e);
        }
    }
}
