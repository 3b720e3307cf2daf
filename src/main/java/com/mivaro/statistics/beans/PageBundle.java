package com.mivaro.statistics.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * What one web page reported: its timings, its resources and its ajax requests.
 */
public class PageBundle {
    public PageData pageData;
    public ArrayList<ResData> resources;
    public List<AjaxData> ajaxRequests;

    @Override
    public String toString() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("page", pageData != null ? pageData.toJson() : null);
            org.json.JSONArray res = new org.json.JSONArray();
            if (resources != null) {
                for (ResData r : resources) {
                    res.put(r.toJson());
                }
            }
            json.put("resources", res);
            org.json.JSONArray ajax = new org.json.JSONArray();
            if (ajaxRequests != null) {
                for (AjaxData a : ajaxRequests) {
                    ajax.put(a.toJson());
                }
            }
            json.put("ajax", ajax);
        } catch (org.json.JSONException ignored) {
        }
        return json.toString();
    }
}
