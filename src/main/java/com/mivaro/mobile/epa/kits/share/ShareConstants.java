package com.mivaro.mobile.epa.kits.share;

/**
 * The app ids that the share channels register with (WeChat, QQ, Weibo). They are settings of
 * the installation, read from the system properties epa.share.wxAppId, epa.share.qqAppId and
 * epa.share.wbAppId; empty when not set.
 */
public class ShareConstants {

    public static String getWxAppId() {
        return System.getProperty("epa.share.wxAppId", "");
    }

    public static String getQQAppId() {
        return System.getProperty("epa.share.qqAppId", "");
    }

    public static String getWBAppId() {
        return System.getProperty("epa.share.wbAppId", "");
    }
}
