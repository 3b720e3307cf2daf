/*
 * Holds static key-name tables: reserved parameter keys, page and event type keys, and two nested
 * holders that pair a type key with a click-info or utm-info key. Every field is public, static
 * and non-final, so any caller can reassign it; the lists come from Arrays.asList and so have a
 * fixed size.
 */
package com.mivaro.sastatistics.tools;

import java.util.Arrays;
import java.util.List;

public final class ReservedKeys {

    /**
     * 保留字段集合，方便快速校验错误
     */
    public static List<String> reservedParamKeys = Arrays.asList(
            //--------------------------通用属性-----------------------------
            "ad_clickid", "mac", "rom",
            "cpumodel", "cpufreq", "ram",
            "fst", "imeiID", "oaid",
            "aaid", "vaid", "location",

            //--------------------------关键词配置----------------------------
            "memberID", "loginName", "landType",
            "clientType", "ip", "downloadChannel",
            "isFirstIn", "versionName", "previousVersionName", "utm", "info_fragment_page");

    /**
     * 页面及事件类型 key 集合
     */
    public static List<String> pageTypeKeys = Arrays.asList(
            "page", "info_page", "info_pagein", "info_launch",
            "info_launchstart", "info_search", "info_register", "info_order",
            "info_custom_event", "info_stock_event", "info_exposure_event", "info_comclick_event",
            "info_play", "info_playing", "info_push", "info_login");

    /**
     * ClickInfoKeys and UtmInfoKeys share the type key "ct" and differ only in their info key
     * name.
     */
    public static final class ClickInfoKeys {
        public static String typeKey = "ct";
        public static String clickInfoKey = "clickInfo";
    }

    public static final class UtmInfoKeys {
        public static String typeKey = "ct";
        public static String utmInfoKey = "utmInfo";
    }

}
