/*
 * Names one provider action that gets a link address, and its url key.
 */
package com.mivaro.live.base.tga.contract;

public interface AppContract {
    String PROVIDER = "appContract_provider";

    // 获取链接地址
    interface MapUrl {
        String ACTION = "MapUrl";
        String URL = "url";
    }
}
