package com.mivaro.statistics.beans;

/**
 * An application-not-responding record: when it happened and the stack and message log.
 */
public class AnrData {
    public String timestamp;
    public String content;

    public AnrData() {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("content", content);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
