/*
 * Converts between date strings and Date objects using the SimpleDateFormat pattern constants
 * declared below, and reformats a string from one pattern to another by parsing it and then
 * formatting it. Each call builds its own formatter, so no formatter instance is shared between
 * calls or threads.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MDate {
    public static final String yyyyMMddHHmmss1 = "yyyyMMddHHmmss";
    public static final String yyyyMMdd1 = "yyyyMMdd";
    public static final String yyyyMM1 = "yyyyMM";
    public static final String MMddHHmm2 = "MM-dd HH:mm";
    public static final String MMddHHmmss2 = "MM月dd日 HH:mm:ss";
    public static final String HHmmss2 = "HH:mm:ss";

    public static final String yyyyMMdd2 = "yyyy年MM月dd日";
    public static final String MMdd2 = "MM月dd日";
    public static final String yyyyMM2 = "yyyy年MM月";
    public static final String yyyyMMdd11 = "yyyy-MM-dd";
    public static final String yyyyMM11 = "yyyy-MM";
    public static final String yyyyMMddHHmmss11 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化日期
     */
    public static String format(String dataSource, String patternOld,
                                String patternNew) {
        // parse yields null for null, blank or unparseable input, and format(Date, ...) then
        // returns "", so this method returns "" in each of those cases instead of throwing.
        Date source = parse(dataSource, patternOld);
        return format(source, patternNew);
    }

    /**
     * 将字符串日期解析为日期格式
     */
    public static Date parse(String date, String patterns) {
        if (date == null){
            return null;
        }
        // Whitespace-only input counts as empty and yields null without touching the formatter.
        if (date.trim().length() < 1){
            return null;
        }
        SimpleDateFormat sim = new SimpleDateFormat(patterns);
        try {
            return sim.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 格式化日期
     */
    public static String format(Date date, String patterns) {
        if (date == null){
            return "";
        }
        SimpleDateFormat sim = new SimpleDateFormat(patterns);
        return sim.format(date);
    }

}
