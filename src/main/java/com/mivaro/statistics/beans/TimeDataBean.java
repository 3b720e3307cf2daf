package com.mivaro.statistics.beans;

/**
 * The start and end time of a session.
 */
public class TimeDataBean {
    public String startTime;
    public String endTime;

    public TimeDataBean() {
    }

    public TimeDataBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("endTime", endTime);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
