package com.mivaro.share.bean;

import org.json.JSONObject;

/**
 * A WeChat mini-program card to share: the mini-program's user name, the page path, the cover
 * image, whether a share ticket comes back, and the program type (0 release, 1 test, 2 preview).
 */
public class ShareWXminiParamsBean {

    private final String userName;
    private final String path;
    private final String hdImageUrl;
    private final boolean withShareTicket;
    private final int miniprogramType;

    public ShareWXminiParamsBean(JSONObject json) {
        this.userName = json.optString("userName", null);
        this.path = json.optString("path", null);
        this.hdImageUrl = json.optString("hdImageUrl", null);
        this.withShareTicket = json.optBoolean("withShareTicket", true);
        this.miniprogramType = json.optInt("miniprogramType", 0);
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getHdImageUrl() {
        return hdImageUrl;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }
}
