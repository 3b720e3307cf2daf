/*
 * Converts between millisecond timestamps, Date objects and text in fixed patterns, using
 * formatters shared as static SimpleDateFormat fields, and adds a few interval helpers.
 * SimpleDateFormat keeps internal state while formatting and parsing; the methods declared
 * synchronized lock on the class while they use the shared formatters. Parse helpers catch the
 * failure, log it through LogUtils and fall back to a default, which is an empty string, the
 * current time, null or zero depending on the method. The cookie date parsers check a trailing GMT
 * pattern before parsing, and the interval helpers drop whole days and split the remainder into
 * hours, minutes and seconds.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import com.mivaro.mobile.epa.kits.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil {
    /**
     * Formatters built without an explicit Locale use the device's default locale and time zone,
     * so printed text and parsed instants follow device settings.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A single S prints milliseconds without padding, so 5 ms prints as .5, not .005.
     */
    public static SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    /**
     * The Chinese characters are not A–Z or a–z pattern letters, so SimpleDateFormat copies them
     * as literal text between the fields.
     */
    public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

    public static SimpleDateFormat compactMillisFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    /**
     * Locale.US keeps English day and month abbreviations such as Mon and Jan whatever the device
     * language is, which cookie and HTTP date texts require.
     */
    public static SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * With yy, parsing places a two-digit year within 80 years before and 20 years after the
     * moment this formatter was created.
     */
    public static SimpleDateFormat cookieGmtFormat = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss z", Locale.US);
    public static SimpleDateFormat ftisCookieFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.US);
    public static SimpleDateFormat okHttpCookieFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    public static synchronized String formatTimeForMinute(long time) {
        return minuteFormat.format(time);
    }

    public static synchronized String formatTimeForFileName(long time) {
        return fileNameFormat.format(time);
    }

    public static synchronized String formatTimeForMinute(String time) {
        String timestr = "";
        try {
            // Re-prints yyyy-MM-dd HH:mm:ss text without its seconds, so a time part of 12:34:56
            // becomes 12:34; if parsing fails, the empty string is returned.
            timestr = minuteFormat.format(dateTimeFormat.parse(time));
        } catch (ParseException e) {
            LogUtils.logException(e);
        }

        return timestr;
    }

    public static synchronized String formatTime(long time) {
        return dateTimeFormat.format(time);
    }

    public static synchronized String formatTimeWithFractional(long time) {
        return dateTimeMillisFormat.format(time);
    }

    public static synchronized String formatForSecond(long time) {
        return minuteSecondFormat.format(time);
    }

    public static Date formatyMdhms(String time) {
        Date timestr = new Date();
        try {
            // If parsing fails, this returns the Date created on entry, which is the moment of the
            // call, rather than null.
            timestr = compactMillisFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static synchronized long getTime(String time) {
        try {
            // Returns epoch milliseconds; 0 marks unparseable text.
            return dateTimeFormat.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static synchronized String formatToYMD(String time) {
        String timestr = "";
        try {
            // Drops the time part by reparsing the full date-time text and printing only
            // yyyy-MM-dd.
            timestr = dateFormat.format(dateTimeFormat.parse(time));
        } catch (ParseException e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static synchronized Date formatDateFromString(String time) {
        // Same fallback as formatyMdhms: the current time when parsing fails.
        Date date = new Date();
        try {
            date = dateTimeFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static String formatDateToFM(String time) {
        String timestr = "";
        try {
            // Expands the compact 14-digit form into the dashed form, so a trailing 123456 becomes
            // 12:34:56.
            timestr = dateTimeFormat.format(compactDateTimeFormat.parse(time));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static String formatDate(String time) {
        String timestr = "";
        try {
            timestr = chineseDateFormat.format(dateTimeFormat.parse(time));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static String formatYmdDate(String time) {
        String timestr = "";
        try {
            timestr = dateFormat.format(compactDateFormat.parse(time));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static String formatYMDtoMd(String time) {
        String timestr = "";
        try {
            // Keeps only the month and day of the full date-time text, printed as MM-dd.
            timestr = monthDayFormat.format(dateTimeFormat.parse(time));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return timestr;
    }

    public static Date formatGMTDate(String time) {
        // Unlike the string helpers above, the GMT parsers return null on failure.
        Date date = null;
        try {
            date = gmtFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;

    }

    public static Date formatCookieGMTStrToDate(String time) {
        Date date = null;
        try {
            date = cookieGmtFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static Date formatFtisCookieGMTStrToDate(String time) {
        // Rejects text that does not end with ", dd-MMM-yyyy HH:mm:ss GMT" and returns null
        // without logging; find only checks the tail, so the parse still needs the leading day
        // name.
        Pattern pattern = Pattern.compile(", \\d{2}\\-[A-Za-z]{3}\\-\\d{4} \\d{2}:\\d{2}:\\d{2} GMT$");
        Matcher matcher = pattern.matcher(time);
        if (!matcher.find()) {
            return null;
        }
        Date date = null;
        try {
            date = ftisCookieFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static Date formatOkHttpCookieGMTStrToDate(String time) {
        // Same pre-check as the previous method, for the space-separated form used by
        // okHttpCookieFormat.
        Pattern pattern = Pattern.compile(", \\d{2} [A-Za-z]{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT$");
        Matcher matcher = pattern.matcher(time);
        if (!matcher.find()) {
            return null;
        }
        Date date = null;
        try {
            date = okHttpCookieFormat.parse(time);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static String formatCookieGMTDateToStr(Date date) {
        // A null date returns null instead of reaching the formatter.
        if (date == null) {
            return null;
        }

        String dt = null;
        try {
            dt = cookieGmtFormat.format(date);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return dt;
    }

    public static String formatFtisCookieGMTDateToStr(Date date) {
        if (date == null) {
            return null;
        }

        String dt = null;
        try {
            dt = ftisCookieFormat.format(date);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return dt;
    }

    public synchronized static String currentTime() {
        return dateTimeFormat.format(new Date()).toString();
    }

    public synchronized static String currentTimeByHour() {
        return hourMinuteFormat.format(new Date()).toString();
    }

    public synchronized static String currentTimeToYMDHMS() {
        return compactDateTimeFormat.format(new Date()).toString();
    }

    public static synchronized String getHourMinuteByDate(long dateTime) {
        return hourMinuteFormat.format(dateTime).toString();
    }

    /**
     * Compares year, month and day in the default time zone, so two instants one hour apart that
     * straddle local midnight count as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDate = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return isSameYear && isSameMonth && isSameDate;
    }

    public static String formatTimeMillisToCountDown(long time) {
        // Strips whole days first: 90000000 ms (25 h) becomes 3600000 ms, printed as 01时00分00秒.
        time = time - time / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24);
        long hour = time / (1000 * 60 * 60);
        long minute = (time - hour * (1000 * 60 * 60)) / (1000 * 60);
        long second = (time - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000);

        String strHour;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        String strMinute;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond;
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }
        return strHour + "时" + strMinute + "分" + strSecond + "秒";
    }

    /**
     * 解析时间毫秒数
     *
     * @param shoppingTime 时间毫秒数
     * @param currentTime  时间毫秒数
     * @return long[0]:小时 long[1]:分钟 long[2]:秒
     */

    public static long[] parseTimeSpan(long shoppingTime, long currentTime) {
        // Works on currentTime - shoppingTime: a gap of 3723000 ms gives {1, 2, 3}, and whole days
        // are discarded; Java division truncates toward zero, so a negative gap yields negative
        // parts.
        long[] TimeSpan = new long[3];
        currentTime = currentTime - shoppingTime;
        currentTime = currentTime - currentTime / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24);

        long hour = currentTime / (1000 * 60 * 60);
        long minute = (currentTime - hour * (1000 * 60 * 60)) / (1000 * 60);
        long second = (currentTime - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000);
        TimeSpan[0] = hour;
        TimeSpan[1] = minute;
        TimeSpan[2] = second;
        return TimeSpan;
    }

    public static Date string2Date(SimpleDateFormat format, String dateString) {
        Date date = null;

        // Returns null for a null format, for a null or empty string as judged by
        // StringUtil.isEmptyOrNull, or for a parse failure, which is logged through LogUtils.i.
        if (format != null && !StringUtil.isEmptyOrNull(dateString)) {
            try {
                date = format.parse(dateString);
                return date;
            } catch (ParseException e) {
                LogUtils.i("NetKitTimeU", e.getMessage());
            }
        }

        return date;
    }


    public static String date2String(SimpleDateFormat format, long time) {
        String dateString = "";
        // Only positive times are formatted; 0 and negative values give the empty string.
        if (format != null && time > 0) {
            dateString = format.format(new Date(time));
            return dateString;
        }

        return dateString;
    }


    public static String date2String(SimpleDateFormat format, Date date) {
        String dateString = "";

        // A null format or date yields the empty string rather than null.
        if (format != null && date != null) {
            dateString = format.format(date);
        }
        return dateString;
    }

}
