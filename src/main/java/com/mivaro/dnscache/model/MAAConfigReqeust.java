package com.mivaro.dnscache.model;

/**
 * The configuration request: the version the app holds and its user.
 */
public class MAAConfigReqeust {
    public String configTime;
    public String userId;

    public MAAConfigReqeust(String configTime, String userId) {
        this.configTime = configTime;
        this.userId = userId;
    }
}
