package com.mivaro.statistics.beans;

/**
 * One ajax request of a web page, with its timings as the page script reports them.
 */
public class AjaxData {
    public String appKey;
    public String timestamp;
    public String url;
    public String referer;
    public String requestUrl;
    public String timing1;
    public String timing2;
    public String timing3;
    public String timing4;
    public String httpStatusCode;
    public String timing6;

    public AjaxData() {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("timestamp", timestamp);
            json.put("url", url);
            json.put("referer", referer);
            json.put("requestUrl", requestUrl);
            json.put("timing1", timing1);
            json.put("timing2", timing2);
            json.put("timing3", timing3);
            json.put("timing4", timing4);
            json.put("httpStatusCode", httpStatusCode);
            json.put("timing6", timing6);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
