package com.mivaro.statistics.beans;

/**
 * A custom data item that the app adds.
 */
public class CustomDataBean {
    public String createTime;
    public String dataType;
    public String key;
    public String value;
    public String uploadCmd;
    public String traceId;

    public CustomDataBean() {
    }

    public CustomDataBean(String createTime, String dataType, String key, String value, String uploadCmd) {
        this.createTime = createTime;
        this.dataType = dataType;
        this.key = key;
        this.value = value;
        this.uploadCmd = uploadCmd;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("createTime", createTime);
            json.put("dataType", dataType);
            json.put("key", key);
            json.put("value", value);
            json.put("uploadCmd", uploadCmd);
            json.put("traceId", traceId);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
