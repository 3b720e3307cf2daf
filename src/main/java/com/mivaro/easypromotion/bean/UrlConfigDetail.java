/*
 * Holds one URL entry's settings, read from its JSON object with the top-level key as host, plus
 * plain getters and setters for each.
 */
package com.mivaro.easypromotion.bean;

import org.json.JSONObject;

public class UrlConfigDetail {
    public String host;
    public boolean needPlug;
    public String plugUrl;
    public String androidUA;

    public UrlConfigDetail(String host,JSONObject jsonObject){
        // With a null object every field keeps its default: null strings, including host, and
        // needPlug false. Absent keys give "" for the strings and false for needPlug.
        if(jsonObject != null){
            needPlug = jsonObject.optBoolean("needPlug");
            plugUrl = jsonObject.optString("plugUrl");
            this.host = host;
            androidUA = jsonObject.optString("UA_ANDROID");
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isNeedPlug() {
        return needPlug;
    }

    public void setNeedPlug(boolean needPlug) {
        this.needPlug = needPlug;
    }

    public String getPlugUrl() {
        return plugUrl;
    }

    public void setPlugUrl(String plugUrl) {
        this.plugUrl = plugUrl;
    }

    public String getAndroidUA() {
        return androidUA;
    }

    public void setAndroidUA(String androidUA) {
        this.androidUA = androidUA;
    }
}
