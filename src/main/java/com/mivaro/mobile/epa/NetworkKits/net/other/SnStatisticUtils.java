/*
 * Keeps static hooks for page start, success with a duration, and failure statistics; every method
 * body is empty, so each call does nothing.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

/**
 * 初步统计
 */
@Deprecated
public class SnStatisticUtils {

    @Deprecated
    public static void start(String pageState) {
    }

    @Deprecated
    public static void success(String name, long interval) {
    }

    @Deprecated
    public static void fail(String name, String status, String errCode, String desc) {
    }
}
