/*
 * Holds shared, preconfigured date patterns as public static formatters. It adds one helper that
 * renders epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.mivaro.epa_plugin.utils;

import java.text.SimpleDateFormat;

public class DateFormats {
    public static SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dashDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat compactMillisFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * SimpleDateFormat is not thread-safe. Because this method is static synchronized, calls to it
     * hold the class lock and never overlap each other. Example: 0L in UTC prints "1970-01-01
     * 00:00:00".
     */
    public static synchronized String formatDateTime(long time){
        return dateTimeFormat.format(time);
    }

}
