/*
 * Turns a month number and a timestamp into localized text taken from the application context's
 * string resources. Month names come from a switch over 1 to 12. The weekday label is the
 * week_format pattern filled with one of seven day-name strings.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.Calendar;

public class DateUtils
{

    /**
     * Only values 1 to 12 map to month names: 1 gives the january string and 12 the december
     * string. Any other value, such as 0 or 13, falls to the default branch and returns the
     * unknown string.
     */
    public static String interger2Month(int month)
    {
        String monthString;

        switch (month)
        {
            case 1:
                monthString = SnApp.getAppContext().getResources().getString(R.string.january);
                break;
            case 2:
                monthString = SnApp.getAppContext().getResources().getString(R.string.february);
                break;
            case 3:
                monthString = SnApp.getAppContext().getResources().getString(R.string.march);
                break;
            case 4:
                monthString = SnApp.getAppContext().getResources().getString(R.string.april);
                break;
            case 5:
                monthString = SnApp.getAppContext().getResources().getString(R.string.may);
                break;
            case 6:
                monthString = SnApp.getAppContext().getResources().getString(R.string.june);
                break;
            case 7:
                monthString = SnApp.getAppContext().getResources().getString(R.string.july);
                break;
            case 8:
                monthString = SnApp.getAppContext().getResources().getString(R.string.august);
                break;
            case 9:
                monthString = SnApp.getAppContext().getResources().getString(R.string.september);
                break;
            case 10:
                monthString = SnApp.getAppContext().getResources().getString(R.string.october);
                break;
            case 11:
                monthString = SnApp.getAppContext().getResources().getString(R.string.november);
                break;
            case 12:
                monthString = SnApp.getAppContext().getResources().getString(R.string.december);
                break;
            default:

                monthString = SnApp.getAppContext().getResources().getString(R.string.unknown);

        }

        return monthString;
    }

    public static String timestamp2Week(long timestamp)
    {

        Calendar aCalendar = Calendar.getInstance();

        // 10位时间戳按秒处理
        String str = Long.toString(timestamp);
        // The input unit is inferred from its decimal length. 1234567890 has ten digits, so it is
        // read as seconds and becomes 1234567890000 ms. A thirteen-digit value is used as
        // milliseconds unchanged.
        if (str.length() == 10)
        {
            timestamp = timestamp * 1000;
        }
        aCalendar.setTimeInMillis(timestamp);

        // Calendar.getInstance uses the default time zone, which decides the day. Zeroing the time
        // fields keeps the date, so the day of week read below does not change.
        aCalendar.set(Calendar.HOUR_OF_DAY, 0);// 时
        aCalendar.set(Calendar.MINUTE, 0);// 分
        aCalendar.set(Calendar.SECOND, 0);// 秒
        aCalendar.set(Calendar.MILLISECOND, 0); // 毫秒

        // Every branch tests the same DAY_OF_WEEK value against a different constant, so at most
        // one of them assigns week. If none match, the empty string is returned.
        String week = "";
        Context context = SnApp.getAppContext();
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.saturday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.sunday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.monday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.tuesday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.wednesday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.thursday));
        }
        if (aCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
        {
            week = String.format(context.getResources().getString(R.string.week_format),
                    context.getResources().getString(R.string.friday));
        }

        return week;
    }
}
