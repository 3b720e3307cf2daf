package com.mivaro.mobile.mp.sloader.bean;

import org.json.JSONObject;

public class SnmpInfo {

    private String ossUrl;
    private String version;
    private String appid;
    private String name;
    private String iconUrl;
    private String md5code;

    public SnmpInfo() {
    }

    /**
     * Reads the "data" object of the mini-program info answer; a null object leaves every field
     * null.
     */
    public SnmpInfo(JSONObject data) {
        if (data != null) {
            ossUrl = data.optString("ossUrl", null);
            version = data.optString("version", null);
            appid = data.optString("appid", null);
            name = data.optString("name", null);
            iconUrl = data.optString("iconUrl", null);
            md5code = data.optString("md5code", null);
        }
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMd5code() {
        return md5code;
    }

    public void setMd5code(String md5code) {
        this.md5code = md5code;
    }
}
