package com.mivaro.maa.entity;

/**
 * One entry of the configuration request: the app and the user it is asked for.
 */
public class MAAConfigReqeust {
    public String appName;
    public String userId;
    public String sdkVersion = com.mivaro.maa.MAAGlobal.version;

    public MAAConfigReqeust(String appName, String userId) {
        this.appName = appName;
        this.userId = userId;
    }
}
