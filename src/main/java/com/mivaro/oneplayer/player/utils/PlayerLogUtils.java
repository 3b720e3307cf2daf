/*
 * Wraps LogUtils so that every player log line carries the prefix player_tag::, then the media
 * kernel's version code and ::. Each method sends the line out at the same level as the method
 * that was called.
 */
package com.mivaro.oneplayer.player.utils;

import android.slkmedia.mediaplayer.Version;

import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * function: 播放器日志输出工具类
 */
public class PlayerLogUtils {

    /**
     * Version.getVersionCode() runs on every log call, so the value is not cached.
     */
    public static void debug(String info) {
        LogUtils.debug("player_tag::" + Version.getVersionCode() + "::" + info);
    }

    public static void error(String info) {
        LogUtils.error("player_tag::" + Version.getVersionCode() + "::" + info);
    }

    public static void info(String info) {
        LogUtils.info("player_tag::" + Version.getVersionCode() + "::" + info);
    }

    public static void verbose(String info) {
        LogUtils.verbose("player_tag::" + Version.getVersionCode() + "::" + info);
    }

    public static void warn(String info) {
        LogUtils.warn("player_tag::" + Version.getVersionCode() + "::" + info);
    }

    /**
     * Uses the same prefix as the one-argument error and passes the throwable through to LogUtils.
     */
    public static void error(String info,Throwable throwable) {
        LogUtils.error("player_tag::" + Version.getVersionCode() + "::" + info,throwable);
    }
}
