package com.mivaro.oneplayer.ad.offline;

import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking events of offline adverts that could not be sent: each is appended as one JSON line
 * to the offline advert log, to be sent when the network is back.
 */
public class StatisticsInfoManager {

    /** One tracking call: the event, its address and the advert it belongs to. */
    public static class TrackingNode {
        private String event;
        private String tracking;
        private String sdkMonitor;
        private String mediaFileUrl;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getTracking() {
            return tracking;
        }

        public void setTracking(String tracking) {
            this.tracking = tracking;
        }

        public String getSdkMonitor() {
            return sdkMonitor;
        }

        public void setSdkMonitor(String sdkMonitor) {
            this.sdkMonitor = sdkMonitor;
        }

        public String getMediaFileUrl() {
            return mediaFileUrl;
        }

        public void setMediaFileUrl(String mediaFileUrl) {
            this.mediaFileUrl = mediaFileUrl;
        }

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("event", event);
            o.put("tracking", tracking);
            o.put("sdkMonitor", sdkMonitor);
            o.put("mediaFileUrl", mediaFileUrl);
            o.put("time", System.currentTimeMillis());
            return o;
        }
    }

    /** Appends the nodes (append=false starts a new log). */
    public synchronized boolean write(List<TrackingNode> nodes, boolean append) {
        if (nodes == null || nodes.isEmpty()) {
            return true;
        }
        try (FileWriter w = new FileWriter(DirectoryManager.getOfflineAdLogPath(), append)) {
            for (TrackingNode n : nodes) {
                w.write(n.toJson().toString());
                w.write('\n');
            }
            return true;
        } catch (IOException | JSONException e) {
            LogUtils.error("offline ad statistics write failed", e);
            return false;
        }
    }
}
