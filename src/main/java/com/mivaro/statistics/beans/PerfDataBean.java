package com.mivaro.statistics.beans;

/**
 * A performance sample: a named operation with its usage time and payload sizes.
 */
public class PerfDataBean {
    public String createTime;
    public String name;
    public String signalStrength;
    public String usageTime;
    public String requestctlongth;
    public String responsectlongth;

    public PerfDataBean() {
    }

    public PerfDataBean(String createTime, String name, String signalStrength, String usageTime, String requestctlongth, String responsectlongth) {
        this.createTime = createTime;
        this.name = name;
        this.signalStrength = signalStrength;
        this.usageTime = usageTime;
        this.requestctlongth = requestctlongth;
        this.responsectlongth = responsectlongth;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("createTime", createTime);
            json.put("name", name);
            json.put("signalStrength", signalStrength);
            json.put("usageTime", usageTime);
            json.put("requestctlongth", requestctlongth);
            json.put("responsectlongth", responsectlongth);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
