/*
 * Holds one app id string; it is volatile, so a value set on one thread is seen by others.
 */
package com.mivaro.snmessenger.wxapi;

public class WxAppInfo {
    private volatile String mAppId;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }
}
