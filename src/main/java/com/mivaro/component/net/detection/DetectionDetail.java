/*
 * Holds one shared record of device, network, stream and diagnosis facts that the detection code
 * fills in and later reports. getDetail lazily creates the single instance, and other code writes
 * its public fields directly. addPingResult records per-host delays, and getPingResult and
 * toString render the data as text for logs and upload payloads.
 */
package com.mivaro.component.net.detection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DetectionDetail implements Serializable{

    public String deviceType, deviceModel;
    public String localIp, localGate, localDns;
    public String exportIp, exportDns;
    public String dnsArea, ipArea;
    public boolean isAreaSame;
    public String app_version, sdk_version, sdk_supplier;
    public String netType;
    public String uid;
    public String streamUrl, bitrateFalls;
    public String[] streamPoorInfo, streamErrorInfo, closeReasonInfo;
    public int roomId;
    public int playId;
    public int liveStreamType;  // 上流的cdn
    public int liveSourceType;  // 观看的cdn
    public HashMap<String, String> pingMap;
    public String logDetail;

    public static DetectionDetail instance;
    /**
     * The lock is taken only while the instance is still null; later calls return the same object
     * without locking.
     */
    public static DetectionDetail getDetail() {
        if (instance == null) {
            synchronized (DetectionDetail.class) {
                if (instance == null) {
                    instance = new DetectionDetail();
                }
            }
        }
        return instance;
    }

    /**
     * 添加诊断结果
     * @param host host
     * @param delay 延时
     */
    public void addPingResult(String host, String delay) {
        if (pingMap == null) {
            pingMap = new HashMap<>();
        }
        // A repeated host overwrites its earlier delay, so the map keeps one entry per host.
        pingMap.put(host, delay);
    }

    public String getPingResult() {
        if (pingMap == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is not fixed, so the entries may come out in any order.
        Iterator<Map.Entry<String, String>> iterator = pingMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String delay = next.getValue();
            builder.append("(");
            builder.append(key);
            builder.append(":");
            builder.append(delay);
            builder.append("s)");
            builder.append("、");
        }

        // Drops the trailing separator, so entries a→"0.1" and b→"0.2" give "(a:0.1s)、(b:0.2s)";
        // an empty map gives "".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "{deviceType:%s,deviceModel:%s,netType:%s, app_version:%s, " +
                        "ping_result:%s, exportIp:%s, ipArea:%S, exportDns:%s, dnsArea:%s}",
                deviceType, deviceModel, netType, app_version,
                getPingResult(), exportIp, ipArea, exportDns, dnsArea);
    }
}
