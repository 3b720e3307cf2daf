package com.mivaro.statistics.beans;

/**
 * A JavaScript error that a web page reported.
 */
public class EventEntry {
    public String timestamp;
    public String type;
    public String referer;
    public String appKey;
    public String message;
    public String lineNo;
    public String colNo;
    public String resourceURL;
    public String objectLiteral;

    public EventEntry() {
    }

    public EventEntry(String timestamp, String type, String referer, String appKey, String message, String lineNo, String colNo, String resourceURL, String objectLiteral) {
        this.timestamp = timestamp;
        this.type = type;
        this.referer = referer;
        this.appKey = appKey;
        this.message = message;
        this.lineNo = lineNo;
        this.colNo = colNo;
        this.resourceURL = resourceURL;
        this.objectLiteral = objectLiteral;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("type", type);
            json.put("referer", referer);
            json.put("appKey", appKey);
            json.put("message", message);
            json.put("lineNo", lineNo);
            json.put("colNo", colNo);
            json.put("resourceURL", resourceURL);
            json.put("objectLiteral", objectLiteral);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
