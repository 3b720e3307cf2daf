package com.mivaro.statistics.beans;

/**
 * The navigation timings of one web page as the page script reports them.
 */
public class PageData {
    public String appKey;
    public String timestamp;
    public String url;
    public String referer;
    public String ts;
    public String seq;
    public String bc;
    public String ti;
    public String ho;
    public String hd;
    public String rd;
    public String ds;
    public String dc;
    public String ac;
    public String dl;
    public String dp;
    public String ress;
    public String so;
    public String sd;
    public String scc;
    public String nt;
    public String rt;
    public String svid;
    public String pt;
    public String dt;
    public String vs;

    public PageData() {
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
            json.put("ts", ts);
            json.put("seq", seq);
            json.put("bc", bc);
            json.put("ti", ti);
            json.put("ho", ho);
            json.put("hd", hd);
            json.put("rd", rd);
            json.put("ds", ds);
            json.put("dc", dc);
            json.put("ac", ac);
            json.put("dl", dl);
            json.put("dp", dp);
            json.put("ress", ress);
            json.put("so", so);
            json.put("sd", sd);
            json.put("scc", scc);
            json.put("nt", nt);
            json.put("rt", rt);
            json.put("svid", svid);
            json.put("pt", pt);
            json.put("dt", dt);
            json.put("vs", vs);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
