package com.mivaro.statistics.beans;

/**
 * One resource loaded by a web page, with its timings as the page script reports them.
 */
public class ResData {
    public String appKey;
    public String timestamp;
    public String url;
    public String referer;
    public String timing0;
    public String timing1;
    public String timing2;
    public String timing3;
    public String timing4;
    public String timing5;
    public String timing6;
    public String timing7;
    public String timing8;
    public String timing9;
    public String timing10;
    public String timing11;
    public String timing12;
    public String timing13;
    public String timing14;
    public String timing15;
    public String timing16;

    public ResData() {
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
            json.put("timing0", timing0);
            json.put("timing1", timing1);
            json.put("timing2", timing2);
            json.put("timing3", timing3);
            json.put("timing4", timing4);
            json.put("timing5", timing5);
            json.put("timing6", timing6);
            json.put("timing7", timing7);
            json.put("timing8", timing8);
            json.put("timing9", timing9);
            json.put("timing10", timing10);
            json.put("timing11", timing11);
            json.put("timing12", timing12);
            json.put("timing13", timing13);
            json.put("timing14", timing14);
            json.put("timing15", timing15);
            json.put("timing16", timing16);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
