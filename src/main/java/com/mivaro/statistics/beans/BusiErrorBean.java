package com.mivaro.statistics.beans;

/**
 * A business error that the app reports: where it happened and what failed.
 */
public class BusiErrorBean {
    public String createTime;
    public String module;
    public String activityName;
    public String status;
    public String errType;
    public String errCode;
    public String errDetail;
    public String errInterface;
    public String cost;
    public String traceId;
    public String exclusive;

    public BusiErrorBean() {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("createTime", createTime);
            json.put("module", module);
            json.put("activityName", activityName);
            json.put("status", status);
            json.put("errType", errType);
            json.put("errCode", errCode);
            json.put("errDetail", errDetail);
            json.put("errInterface", errInterface);
            json.put("cost", cost);
            json.put("traceId", traceId);
            json.put("exclusive", exclusive);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
