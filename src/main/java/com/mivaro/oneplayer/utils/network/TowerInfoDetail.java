package com.mivaro.oneplayer.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/** One mobile cell: country/network codes, area and cell id, signal level (dBm). */
public class TowerInfoDetail {
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public int level;
    public String type = "";

    /** {"mcc":..,"mnc":..,"lac":..,"cid":..,"level":..,"type":..} */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("mcc", mcc);
            o.put("mnc", mnc);
            o.put("lac", lac);
            o.put("cid", cid);
            o.put("level", level);
            o.put("type", type == null ? "" : type);
        } catch (JSONException ignored) {
            // keys are constant
        }
        return o.toString();
    }
}
