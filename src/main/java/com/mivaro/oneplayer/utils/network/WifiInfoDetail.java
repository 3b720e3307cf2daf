package com.mivaro.oneplayer.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/** One Wi-Fi network seen in a scan: name, BSSID and signal level (dBm). */
public class WifiInfoDetail {
    public String ssid;
    public String bssid;
    public int level;

    public WifiInfoDetail() {
    }

    public WifiInfoDetail(String ssid, String bssid, int level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.level = level;
    }

    /** {"ssid":..,"bssid":..,"level":..} */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("ssid", ssid == null ? "" : ssid);
            o.put("bssid", bssid == null ? "" : bssid);
            o.put("level", level);
        } catch (JSONException ignored) {
            // keys are constant
        }
        return o.toString();
    }
}
