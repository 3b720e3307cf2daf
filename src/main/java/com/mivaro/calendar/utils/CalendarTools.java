/*
 * Defines the shared integer and string codes for reminders, repeat modes, display modes, roles
 * and schedule states, and converts reminder and repeat codes to and from their localized labels.
 * Each label lookup fetches strings through ProtocolEngine.getContext(), so that context must be
 * ready before these methods run. The code-to-label and label-to-code methods match on the same
 * string resources, so adding a mode means changing both directions together. The remaining
 * helpers compare dates in the device's default time zone, and isSameDay uses
 * CalendarUtils.MILLISECOND_OF_DAY as its one-day threshold.
 */
package com.mivaro.calendar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.calendar.library.R;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日程辅助工具类
 * */
public class CalendarTools {

    /** 日程提醒 - 无 */
    public static final int REMINDER_MODE_NEVER = 0;

    /** 日程提醒 - 5分钟前 */
    public static final int REMINDER_MODE_FIVE_MINUTE = 1;

    /** 日程提醒 - 15分钟前 */
    public static final int REMINDER_MODE_FIFTEEN_MINUTE = 2;

    /** 日程提醒 - 30分钟前 */
    public static final int REMINDER_MODE_THIRTY_MINUTE = 3;

    /** 日程提醒 - 1小时前 */
    public static final int REMINDER_MODE_ONE_HOUR = 4;

    /** 日程提醒 - 2小时前 */
    public static final int REMINDER_MODE_TWO_HOUR = 5;

    /** 日程提醒 - 当天九点钟 */
    public static final int REMINDER_MODE_THAT_DAY_NINE_OCLOCK = 6;

    /** 日程提醒 - 前一天九点钟 */
    public static final int REMINDER_MODE_BEFORE_THE_DAY_NINE_OCLOCK = 7;

    /** 日程提醒 - 提前两天九点钟 */
    public static final int REMINDER_MODE_TWO_DAYS_AGO_NINE_OCLOCK = 8;

    /** 日程提醒 - 一周前的九点钟 */
    public static final int REMINDER_MODE_lAST_WEEK_NINE_OCLOCK = 9;

    /** 日程重复频率 - 永不重复 */
    public static final int REPEAT_MODE_NEVER = 0;

    /** 日程重复频率 - 重复每天 */
    public static final int REPEAT_MODE_DAY = 1;

    /** 日程重复频率 - 工作日 */
    public static final int REPEAT_MODE_WORK_DAY = 2;

    /** 日程重复频率 - 重复每周 */
    public static final int REPEAT_MODE_WEEK = 3;

    /** 日程重复频率 - 重复每月 */
    public static final int REPEAT_MODE_MONTH = 4;

    /**
     * show canlendarfragment type
     */
    /** 体验模式,默认展示list类型的 */
    public static final int MODE_CALENDAR_DISPALY_LIST = 0x001;
    /** 基本日程模式 */
    public static final int MODE_CALENDAR_DISPALY_DAY = 0x002;
    /** 共享日程模式 */
    public static final int MODE_CALENDAR_DISPALY_MONTH = 0x003;

    /**
     * 日程创建者/参与者角色
     */
    /** 创建者 */
    public static final int ROLE_SCHEDULE_CREATOR = 1;
    /** 参与者 */
    public static final int ROLE_SCHEDULE_PARTICIPANT = 2;
    /** 代办参与者 */
    public static final int ROLE_SCHEDULE_DELEGATED = 3;

    /**
     * 日程状态
     */
    /** 正常日程 */
    public static final int STATE_SCHEDULE_NORMAL = 1;
    /** 取消参与 */
    public static final int STATE_SCHEDULE_REJECTED = 3;
    /** 已经委托 */
    public static final int STATE_SCHEDULE_COMMISSIONED = 4;
    /** 被委托 */
    public static final int STATE_SCHEDULE_BEEN_COMMISSIONED = 5;
    /** 确认参与的特殊状态(测试默认)(为以后预留)  */
    public static final int STATE_SCHEDULE_CONFIRM_PARTICIPATE = 2;
    /** 补丁日程:删除 */
    public static final int STATE_PATCH_SCHEDULE_DELETE = 0;
    /** 补丁日程:修改 */
    public static final int STATE_PATCH_SCHEDULE_MODIFY = 1;
    /** 补丁日程:正常 */
    public static final int STATE_PATCH_SCHEDULE_NORMAL = 2;

    /***定义重复日程是否展开的标记***/
    /** 日程修改类型:仅修改不重复日程 */
    public static final int SCHEDULE_MODIFY_TYPE_THIS_TIME = 0;
    /** 日程修改类型:修改此次及以后重复日程 */
    public static final int SCHEDULE_MODIFY_TYPE_BEYOND = 1;

    /** 日程支持的最大公历年 */
    public static final int REQUEST_MAX_YEAR = 6;

    /** 每月滚到最大数,注意必须是含当前月偶数月 */
    public static final int PAGER_MONTH_COUNT = 72;

    /** 每周滚到最大数,注意必须是含当前周偶数周 */
    public static final int PAGER_WEEK_COUNT = 288;

    /** 每天滚到最大数 ,注意必须是含当前天偶数天 */
    public static final int PAGER_DAY_COUNT = 2196;

    /** 分享日程:编辑与查看(区分角色) */
    public static final int TYPE_SHARE_KALENDAR_EDIT = 1;
    public static final int TYPE_SHARE_KALENDAR_VIEW = 2;
    /**
     * Three-letter weekday codes that getRepeatWeekContent turns into localized names and
     * getRepeatWeekNum turns into java.util.Calendar day constants; text that differs in any way,
     * including case, matches none of them.
     */
    public static final String REPEAT_TIME_WEEK_MONDAY = "MON";

    public static final String REPEAT_TIME_WEEK_TUESDAY = "TUE";
    public static final String REPEAT_TIME_WEEK_WEDNESDAY = "WED";
    public static final String REPEAT_TIME_WEEK_THURSDAY = "THU";
    public static final String REPEAT_TIME_WEEK_FRIDAY = "FRI";
    public static final String REPEAT_TIME_WEEK_SATURDAY = "SAT";
    public static final String REPEAT_TIME_WEEK_SUNDAY = "SUN";

    public static final int MAX_JOINED_MEMBERS_COUNT = 500;

    /**
     * 根据提醒编号获取提醒的文本内容
     * @param value
     * @return
     */
    public static String getReminderContent(int value) {
        // Maps a REMINDER_MODE_* code to its label; a code outside 0 to 9 falls to the default
        // branch and returns the empty string.
        Context context = ProtocolEngine.getContext();
        String content = "";
        switch (value) {
            case REMINDER_MODE_NEVER:
                content = context.getString(R.string.reminder_none);
                break;

            case REMINDER_MODE_FIVE_MINUTE:
                content = context.getString(R.string.reminder_5_minutes_before);
                break;

            case REMINDER_MODE_FIFTEEN_MINUTE:
                content = context.getString(R.string.reminder_15_minutes_before);
                break;

            case REMINDER_MODE_THIRTY_MINUTE:
                content = context.getString(R.string.reminder_30_minutes_before);
                break;

            case REMINDER_MODE_ONE_HOUR:
                content = context.getString(R.string.reminder_1_hour_before);
                break;

            case REMINDER_MODE_TWO_HOUR:
                content = context.getString(R.string.reminder_2_hour_before);
                break;

            case REMINDER_MODE_THAT_DAY_NINE_OCLOCK:
                content = context.getString(R.string.reminder_day_nine);
                break;

            case REMINDER_MODE_BEFORE_THE_DAY_NINE_OCLOCK:
                content = context.getString(R.string.reminder_1_day_before_nine);
                break;

            case REMINDER_MODE_TWO_DAYS_AGO_NINE_OCLOCK:
                content = context.getString(R.string.reminder_2_day_before_nine);
                break;

            case REMINDER_MODE_lAST_WEEK_NINE_OCLOCK:
                content = context.getString(R.string.reminder_1_week_before_nine);
                break;

            default:
                break;
        }
        return content;
    }

    /**
     * 根据是否全天日程获取提醒的文本内容集合
     * @param isAllDaySchedule true全天日程，否则非全天日程
     * @return
     */
    public static ArrayList<String> getReminderStrings(boolean isAllDaySchedule) {
        // Builds the pick list shown to the user; "none" is not in either list. Non-all-day
        // entries sit at index i for mode i + 1, and all-day entries sit at index i for mode i +
        // 6. For example, index 2 is mode 3 (30 minutes) in the timed list and mode 8 (two days
        // before at nine) in the all-day list.
        Context context = ProtocolEngine.getContext();
        ArrayList<String> reminderStrings = new ArrayList<String>();

        if (isAllDaySchedule) {
            reminderStrings.add(context.getString(R.string.reminder_day_nine));
            reminderStrings.add(context.getString(R.string.reminder_1_day_before_nine));
            reminderStrings.add(context.getString(R.string.reminder_2_day_before_nine));
            reminderStrings.add(context.getString(R.string.reminder_1_week_before_nine));
        } else {
            reminderStrings.add(context.getString(R.string.reminder_5_minutes_before));
            reminderStrings.add(context.getString(R.string.reminder_15_minutes_before));
            reminderStrings.add(context.getString(R.string.reminder_30_minutes_before));
            reminderStrings.add(context.getString(R.string.reminder_1_hour_before));
            reminderStrings.add(context.getString(R.string.reminder_2_hour_before));
        }

        return reminderStrings;
    }

    /**
     * 通过提醒的文本信息来获取提醒的类型
     * @param content 提醒的文本内容
     * @return
     */
    public static int getReminderType(String content) {
        // Reverse of getReminderContent: compares the text against each label in turn and returns
        // the first match. TextUtils.equals accepts null, so null or any unknown text drops
        // through to REMINDER_MODE_NEVER.
        Context context = ProtocolEngine.getContext();
        if (TextUtils.equals(context.getString(R.string.reminder_none), content)) {
            return REMINDER_MODE_NEVER;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_5_minutes_before), content)) {
            return REMINDER_MODE_FIVE_MINUTE;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_15_minutes_before), content)) {
            return REMINDER_MODE_FIFTEEN_MINUTE;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_30_minutes_before), content)) {
            return REMINDER_MODE_THIRTY_MINUTE;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_1_hour_before), content)) {
            return REMINDER_MODE_ONE_HOUR;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_2_hour_before), content)) {
            return REMINDER_MODE_TWO_HOUR;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_day_nine), content)) {
            return REMINDER_MODE_THAT_DAY_NINE_OCLOCK;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_1_day_before_nine), content)) {
            return REMINDER_MODE_BEFORE_THE_DAY_NINE_OCLOCK;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_2_day_before_nine), content)) {
            return REMINDER_MODE_TWO_DAYS_AGO_NINE_OCLOCK;
        }
        if (TextUtils.equals(context.getString(R.string.reminder_1_week_before_nine), content)) {
            return REMINDER_MODE_lAST_WEEK_NINE_OCLOCK;
        }

        return REMINDER_MODE_NEVER;
    }

    /**
     * 根据重复频率的编号获取重复频率的文本内容
     * @param value 对应REPEAT_MODE_NEVER，REPEAT_MODE_DAY等常量值
     * @return
     */
    public static String getRepeatContent(int value, String WEEKDAY) {
        // Maps a REPEAT_MODE_* code to its label; WEEKDAY is read only for REPEAT_MODE_WEEK, and
        // an unknown code returns the empty string.
        Context context = ProtocolEngine.getContext();
        String content = "";
        switch (value) {
            case REPEAT_MODE_NEVER:
                content = context.getString(R.string.repeat_never);

                break;

            case REPEAT_MODE_DAY:
                content = context.getString(R.string.repeat_every_day);
                break;
            case REPEAT_MODE_WORK_DAY:
                content = context.getString(R.string.repeat_work_days);
                break;
            case REPEAT_MODE_WEEK:
                // WEEKDAY is turned into a list of day codes by CommonUtils; a null or empty
                // result falls back to the plain "every week" label.
                ArrayList<String> weeksStrArray = CommonUtils.getStringArrayListByListString(WEEKDAY);
                if (weeksStrArray == null || weeksStrArray.isEmpty()) {
                    content = context.getString(R.string.repeat_every_week);
                } else {
                    ArrayList<String> tempWeekStr = new ArrayList<String>();
                    // Each day code becomes its localized name; a code getRepeatWeekContent does
                    // not know is kept as the raw text.
                    for (String weekStr : weeksStrArray) {
                        tempWeekStr.add(getRepeatWeekContent(weekStr));
                    }
                    // The translated day names are combined into one display string by
                    // CommonUtils.
                    content = CommonUtils.getNoRepeatListString(tempWeekStr);
                }
                break;
            case REPEAT_MODE_MONTH:
                content = context.getString(R.string.repeat_every_month);
                break;

            default:
                break;
        }
        return content;
    }

    /**
     * 通过重复频率的文本内容获取重复频率的编号
     * @param content 重复频率的文本内容
     * @return
     */
    public static int getRepeatType(String content) {
        // Reverse of getRepeatContent for the five fixed labels only. A weekday list built by the
        // REPEAT_MODE_WEEK branch of getRepeatContent matches none of them and yields
        // REPEAT_MODE_NEVER, as do null and unknown text.
        Context context = ProtocolEngine.getContext();
        if (TextUtils.equals(context.getString(R.string.repeat_never), content)) {
            return REPEAT_MODE_NEVER;
        }
        if (TextUtils.equals(context.getString(R.string.repeat_every_day), content)) {
            return REPEAT_MODE_DAY;
        }
        if (TextUtils.equals(context.getString(R.string.repeat_every_month), content)) {
            return REPEAT_MODE_MONTH;
        }
        if (TextUtils.equals(context.getString(R.string.repeat_every_week), content)) {
            return REPEAT_MODE_WEEK;
        }
        if (TextUtils.equals(context.getString(R.string.repeat_work_days), content)) {
            return REPEAT_MODE_WORK_DAY;
        }

        return REPEAT_MODE_NEVER;
    }

    /**
     * 获取所有日程条目重复频率的文本内容集合
     * @return
     */
    public static ArrayList<String> getRepeatStrings() {
        Context context = ProtocolEngine.getContext();
        // The list order is never, day, week, month, work days, which is not the numeric order of
        // the REPEAT_MODE_* codes (work days is 2, week is 3). Map a chosen entry back with
        // getRepeatType rather than by its index.
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.repeat_never));
        list.add(context.getString(R.string.repeat_every_day));
        list.add(context.getString(R.string.repeat_every_week));
        list.add(context.getString(R.string.repeat_every_month));
        list.add(context.getString(R.string.repeat_work_days));
        return list;
    }

    /**
     * Maps a weekday code such as "MON" to its localized name, and returns any other input
     * unchanged, including null.
     */
    public static String getRepeatWeekContent(String week) {
        Context context = ProtocolEngine.getContext();
        if (TextUtils.equals(REPEAT_TIME_WEEK_MONDAY, week)) {
            return context.getString(R.string.week_monday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_TUESDAY, week)) {
            return context.getString(R.string.week_tuesday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_WEDNESDAY, week)) {
            return context.getString(R.string.week_wednesday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_THURSDAY, week)) {
            return context.getString(R.string.week_thursday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_FRIDAY, week)) {
            return context.getString(R.string.week_friday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_SATURDAY, week)) {
            return context.getString(R.string.week_saturday);
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_SUNDAY, week)) {
            return context.getString(R.string.week_sunday);
        }
        return week;
    }

    /**
     * Maps a weekday code to java.util.Calendar constants, with SUNDAY = 1 through SATURDAY = 7.
     * It returns 0 for any other input, which is not a valid day constant.
     */
    public static int getRepeatWeekNum(String week) {
        if (TextUtils.equals(REPEAT_TIME_WEEK_MONDAY, week)) {
            return Calendar.MONDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_TUESDAY, week)) {
            return Calendar.TUESDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_WEDNESDAY, week)) {
            return Calendar.WEDNESDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_THURSDAY, week)) {
            return Calendar.THURSDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_FRIDAY, week)) {
            return Calendar.FRIDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_SATURDAY, week)) {
            return Calendar.SATURDAY;
        }
        if (TextUtils.equals(REPEAT_TIME_WEEK_SUNDAY, week)) {
            return Calendar.SUNDAY;
        }
        return 0;
    }

    /***************************************** 杂项 **************************************************/

    public static boolean isLoginOK() {
        // Delegates entirely to the engine's authentication state.
        if (!ProtocolEngine.getInstance().isAuthenticated()) {
            return false;
        }
        return true;
    }

    /**
     * month is zero-based, as in Calendar.MONTH, so 2024-03-05 is passed as (2024, 2, 5); "today"
     * is taken in the default time zone at the moment of the call.
     */
    public static boolean isToday(int year, int month, int day){
        Calendar tempCalendar = Calendar.getInstance();
        return  tempCalendar.get(Calendar.YEAR) == year
                && tempCalendar.get(Calendar.MONTH) == month
                && tempCalendar.get(Calendar.DAY_OF_MONTH) == day;
    }

    public static boolean isToday(long time){
        // Splits the epoch milliseconds into local year, month and day, then reuses the field
        // comparison above.
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);

        return isToday(timeCalendar.get(Calendar.YEAR),
                timeCalendar.get(Calendar.MONTH),
                timeCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 判断是否是同一天
     * */
    public static boolean isSameDay(long time1, long time2){
        // Any gap over 24 hours is rejected at once. A gap of exactly 24 hours counts as the same
        // day only if either instant falls at local 00:00:00; for example, midnight on Jan 1 and
        // midnight on Jan 2 return true.
        long distance = Math.abs(time1 - time2);

        if(distance > CalendarUtils.MILLISECOND_OF_DAY){
            return false;
        }else if(distance == CalendarUtils.MILLISECOND_OF_DAY){
            //correct of different day 00:00:00
            return (isTheDayZeroTime(time1) || isTheDayZeroTime(time2));
        }

        Calendar tempOne = Calendar.getInstance();


        // Cloning after each setTimeInMillis freezes each instant in its own Calendar, so reusing
        // tempOne for the second time cannot change the first.
        tempOne.setTimeInMillis(time1);
        Calendar oneCalendar = (Calendar)tempOne.clone();

        tempOne.setTimeInMillis(time2);
        Calendar two = (Calendar)tempOne.clone();

        // A gap under 24 hours can still span midnight; for example, 23:00 and 01:00 the next day
        // are 2 hours apart, yet the day fields differ, so the result is false.
        return (oneCalendar.get(Calendar.YEAR) == two.get(Calendar.YEAR))
                && (oneCalendar.get(Calendar.MONTH) == two.get(Calendar.MONTH))
                && (oneCalendar.get(Calendar.DAY_OF_MONTH) == two.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 判断是否是 00:00:00
     * */
    public static boolean isTheDayZeroTime(long time){
        // Checks only hour, minute and second in the default time zone; milliseconds are ignored,
        // so 00:00:00.500 still counts as zero time.
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeInMillis(time);


        return (timeCalendar.get(Calendar.HOUR_OF_DAY) == 0)
                && (timeCalendar.get(Calendar.MINUTE) == 0)
                && (timeCalendar.get(Calendar.SECOND) == 0);
    }
}
