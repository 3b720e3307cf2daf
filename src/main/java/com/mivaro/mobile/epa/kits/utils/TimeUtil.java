/*
 * Formats and parses timestamps through a fixed set of shared SimpleDateFormat patterns, and does
 * plain millisecond arithmetic for day comparison and countdown text. Methods that touch the
 * shared formatters are synchronized on the class, so two calls through them never use a formatter
 * at the same time. The string converters parse with one pattern and format with another. On
 * failure they return an empty string, 0, or the current time, depending on the method, and most
 * of them print or log the exception. formatDateToChineseTimeZone borrows a caller's formatter and
 * switches its zone to GMT+8 for one call only.
 */
package com.mivaro.mobile.epa.kits.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * Shared formatters use the device's default locale and time zone. SimpleDateFormat keeps
     * mutable state while working, so use them only inside the synchronized methods here or under
     * an equivalent lock.
     */
    public static final SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFmA = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat dateFmMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFmYMDHMS = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat dateFmName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static final SimpleDateFormat timeFm = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat dateYmd= new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat dateFYMD = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateyMdhms = new SimpleDateFormat("yyyyMMddHHmmssSSS");


    public static synchronized String currentTime() {
        return dateFm.format(new Date()).toString();
    }

    public static synchronized String formatTime(long date) {
        // format(Object) accepts the long by boxing it to a Long, which is read as epoch
        // milliseconds.
        return dateFm.format(date);
    }

    /**
     * 取得时间
     *
     * @return
     */
    public static synchronized String currentTimeByHour() {
        return dateFmA.format(new Date()).toString();
    }

    /**
     * 取得当前时间
     *
     * @return
     */
    public static synchronized String currentTimeToYMDHMS() {
        return dateFmYMDHMS.format(new Date()).toString();
    }

    public static synchronized long getTime(String time) {
        try {
            Date date = dateFm.parse(time);
            return date.getTime();
        } catch (ParseException e) {
        }
        // Input that cannot be parsed as yyyy-MM-dd HH:mm:ss yields 0, with no logging.
        return 0;
    }
    public static synchronized String getHourMinuteByDate(long date){
        return dateFmA.format(date).toString();
    }

    /**
     * 精确到分钟的时间
     *
     * @param date
     * @return
     */
    public static synchronized String formatTimeForMinute(long date) {
        return dateFmMin.format(date);
    }

    /**
     * 精确到分钟的时间
     *
     * @param date
     * @return
     */
    public static synchronized String formatTimeForMinute(String date) {
        String result = "";
        try {
            result = dateFmMin.format(dateFm.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 精确到秒的时间
     *
     * @param date
     * @return
     */
    public static synchronized String formatForSecond(long date) {
        // The long is treated as a point in time, so only its minutes and seconds within the hour
        // appear. For example, 3,725,000 ms (1 h 2 min 5 s) gives "02:05" in a zone with a
        // whole-hour offset.
        return timeFm.format(date);
    }

    /**
     * 精确到名字的时间
     *
     * @param date
     * @return
     */
    public static synchronized String formatTimeForFileName(long date) {
        return dateFmName.format(date);
    }

    /**
     * 时间格式化 yyyy-MM-dd HH:mm:ss 转成 yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static synchronized String formatToYMD(String date) {
        String result = "";
        try {
            result = dateFYMD.format(dateFm.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static synchronized String formatDate(String s) {
        String date = "";
        try {
            // Converts the full dash pattern to the yyyy年MM月dd日 form. Any failure, not only
            // ParseException, is logged and gives an empty string.
            date = simpleDateFormat.format(dateFm.parse(s));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }



    public static synchronized String formatYmdDate(String s) {
        String date = "";
        try {
            // Reads eight digits in year, month, day order and writes them back separated by
            // dashes; a failure is logged and gives an empty string.
            date = dateFYMD.format(dateYmd.parse(s));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static synchronized Date formatyMdhms(String s) {
        // Pre-set to the current time, which is what is returned when s cannot be parsed as
        // yyyyMMddHHmmssSSS.
        Date date = new Date();
        try {
            date = dateyMdhms.parse(s);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public static synchronized String formatDateToFM(String s) {
        String date = "";
        try {
            // 14-digit yyyyMMddHHmmss input is rewritten in the dash and colon pattern used by
            // dateFm.
            date = dateFm.format(dateFmYMDHMS.parse(s));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return date;
    }

    /**
     * 格式化为北京时间
     *
     * @param dateTime 时间格式 e.g : dateFm
     * @param date     要格式化的时间
     * @return 北京时间
     */
    public static synchronized String formatDateToChineseTimeZone(SimpleDateFormat dateTime, Date date) {
        if (dateTime == null || date == null) {
            return "";
        }
        String dateStr;
        // The caller's zone is saved and restored after formatting. The restore always runs
        // because formatting exceptions are caught in between, so the caller gets its formatter
        // back in its own zone.
        TimeZone temp = dateTime.getTimeZone();
        dateTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            dateStr = dateTime.format(date);
        } catch (Exception e) {
            dateStr = "";
            LogUtils.logException(e);
        }
        dateTime.setTimeZone(temp);
        LogUtils.i("dateStr", dateStr);
        return dateStr;
    }

    /**
     * 是否是同一天
     *
     * @param millis1 时间戳1
     * @param millis2 时间戳2
     * @return 是则true 否则false
     */
    public static boolean isSameDay(long millis1, long millis2) {
        // Compares calendar fields in the default zone, so two instants count as the same day by
        // local calendar date, not by being less than 24 hours apart.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(millis1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(millis2);
        boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean isSameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
        boolean isSameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
        return isSameYear && isSameMonth && isSameDay;
    }

    /**
     * 计算时间差
     *
     * @param millis1 时间戳1
     * @param millis2 时间戳2
     * @return 三个元素的数组
     */
    public static long[] parseTimeSpan(long millis1, long millis2) {
        final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000;
        final long MILLIS_OF_HOUR = 60 * 60 * 1000;
        final long MILLIS_OF_MINUTE = 60 * 1000;
        // millis2 is taken as the later instant. A negative span gives negative parts, because
        // Java division truncates toward zero.
        long spanMillis = millis2 - millis1;
        long spanDays = spanMillis / MILLIS_OF_DAY;
        spanMillis = spanMillis - spanDays * MILLIS_OF_HOUR * 24;
        long spanHours = spanMillis / MILLIS_OF_HOUR;
        spanMillis = spanMillis - spanHours * MILLIS_OF_HOUR;
        long spanMinutes = spanMillis / MILLIS_OF_MINUTE;
        spanMillis = spanMillis - spanMinutes * MILLIS_OF_MINUTE;
        long spanSeconds = spanMillis / 1000;
        // Whole days are computed but not returned, so the hours stay below 24. For example,
        // 90,061,000 ms (1 d 1 h 1 min 1 s) returns {1, 1, 1}.
        return new long[]{spanHours, spanMinutes, spanSeconds};
    }

    /**
     * 时间毫秒转换成时间格式 时：分：秒
     *
     * @param millis 时间戳
     * @return 返回 HH时MM分SS秒
     */
    public static String formatTimeMillisToCountDown(long millis) {
        String currentTime = "";
        long oneMillis = 1000;
        long minuteMillis = oneMillis * 60;
        long hourMillis = minuteMillis * 60;
        long dayMillis = hourMillis * 24;
        // Days are split off and not shown, so only the time within the last day appears; e.g.
        // 3,723,000 ms gives "01时02分03秒".
        long milliToDay = millis / dayMillis;
        millis = millis - milliToDay * dayMillis;
        long hour = millis / hourMillis;
        millis = millis - hour * hourMillis;
        long minute = millis / minuteMillis;
        millis = millis - minute * minuteMillis;
        long second = millis / oneMillis;
        StringBuilder sb = new StringBuilder();
        // Each part is zero-padded to two digits; values of 10 and over are appended as they are.
        if (hour < 10) {
            sb.append("0");
        } else {
            sb.append("");
        }
        sb.append(hour);
        sb.append("时");
        if (minute < 10) {
            sb.append("0");
        } else {
            sb.append("");
        }
        sb.append(minute);
        sb.append("分");
        if (second < 10) {
            sb.append("0");
        } else {
            sb.append("");

        }
        sb.append(second);
        sb.append("秒");
        currentTime = sb.toString();

        return currentTime;
    }


}
