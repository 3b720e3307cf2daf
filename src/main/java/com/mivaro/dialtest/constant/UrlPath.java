/*
 * Holds the server base URL, which can be changed by an environment code, and prefixes relative
 * endpoint paths with it.
 */
package com.mivaro.dialtest.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * URL 构建
 */

public class UrlPath {
    public static String baseUrl = "https://collector.example/";

    /**
     * 切换服务端环境: 0 预发环境, 1 测试环境, 其他为生产环境
     */
    public static void setEnvironment(int environment) {
        // Any value other than 0 or 1, such as 2 or -1, falls through to the default production
        // host.
        switch (environment) {
            case 0:
                baseUrl = "http://collector-pre.example/";
                break;
            case 1:
                baseUrl = "https://collector-sit.example/";
                break;
            default:
                baseUrl = "https://collector.example/";
                break;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Path {
    }

    public static String buildUrl(String path) {
        // Plain concatenation: baseUrl ends with a slash, so path should not start with one. For
        // example, buildUrl("heartbeat") gives the base followed by heartbeat.
        return baseUrl + path;
    }
}
