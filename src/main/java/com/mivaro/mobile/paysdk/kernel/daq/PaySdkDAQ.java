/*
 * Collects response codes for each monitoring scene in memory and uploads them for a payment
 * order. recognizeEvent adds each event to the list for its scene. forceUpload turns the map into
 * one JSON string per scene through buildUploadPayloads and buildResponseInfos. It then hands
 * those strings to SdkDaqNetDataHelper and clears the map. One lazily created instance is shared
 * through the synchronized getInstance.
 */
package com.mivaro.mobile.paysdk.kernel.daq;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.daq.net.SdkDaqNetDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaySdkDAQ {
    public static PaySdkDAQ instance;
    /**
     * 指纹
     */
    public static final String IFFATYPE = "validateFingerprint";

    public static synchronized PaySdkDAQ getInstance() {
        if (instance == null) {
            instance = new PaySdkDAQ();
        }
        return instance;
    }

    /**
     * This is an inner class, so each ResponseInfo is tied to a PaySdkDAQ instance. The message is
     * stored, but only the code is serialized.
     */
    public class ResponseInfo {
        public int code;
        public String message;

        public ResponseInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Maps each scene name to its events in the order they were recorded.
     */
    public Map<String, List<ResponseInfo>> sceneResponses = new HashMap<>();

    /**
     * Scene {"pay": [code 0, code 1]} becomes the string
     * {"monitorScene":"pay","responseInfos":[{"responseCode":"0"},{"responseCode":"1"}]}. Scenes
     * come out in HashMap order, not in the order they were recorded.
     */
    public final ArrayList buildUploadPayloads() {
        ArrayList list = new ArrayList();

        if (sceneResponses != null) {
            Iterator<Map.Entry<String, List<ResponseInfo>>> iter = sceneResponses.entrySet().iterator();
            Map.Entry<String, List<ResponseInfo>> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                Map map = new HashMap();
                map.put("monitorScene", entry.getKey());
                map.put("responseInfos", buildResponseInfos(entry.getValue()));

                list.add(JSON.toJSONString(map));
            }
        }

        return list;
    }


    public final ArrayList buildResponseInfos(List<ResponseInfo> list) {
        ArrayList infos = new ArrayList();

        Map info;
        for (ResponseInfo responseInfo : list) {
            info = new HashMap();
            // The code is stored as a string by concatenation, so 0 becomes "0"; the message is
            // not included.
            info.put("responseCode", "" + responseInfo.getCode());

            infos.add(info);
        }

        return infos;
    }

    public void forceUpload(String payOrderId) {
        // With nothing recorded, no request is made.
        if (sceneResponses == null || sceneResponses.isEmpty()) {
            return;
        }

        new SdkDaqNetDataHelper().monitorStatistic(payOrderId, buildUploadPayloads());

        // The map is cleared right after the upload is handed off, whatever the request's outcome.
        reset();
    }

    public void recognizeEvent(String monitorScene, int code, String message) {
        // A null scene is dropped, but a null message is kept.
        if (monitorScene == null) {
            return;
        }

        ResponseInfo responseInfo = new ResponseInfo(code, message);

        if (sceneResponses.get(monitorScene) == null) {
            List<ResponseInfo> list = new ArrayList<>();
            list.add(responseInfo);

            sceneResponses.put(monitorScene, list);
        } else {
            sceneResponses.get(monitorScene).add(responseInfo);
        }
    }

    public void reset() {
        if (sceneResponses != null) {
            sceneResponses.clear();
        }
    }
}
