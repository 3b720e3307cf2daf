package com.mivaro.calendar.utils;

import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns stored schedules into what the calendar lists day by day: full-day and multi-day
 * schedules are cut into one part per day, repeating schedules are expanded into their
 * occurrences within a range, changed occurrences replace the ones they change, and everything is
 * merged with the week headers and the phone's own events in time order.
 */
public class ScheduleTools {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private ScheduleTools() {
    }

    private static Calendar startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static ScheduleBean part(ScheduleBean bean, long start, long end) {
        ScheduleBean copy = new ScheduleBean(bean);
        copy.setStartTimestamp(start);
        copy.setEndTimestamp(end);
        return copy;
    }

    /**
     * A full-day schedule as one full-day part for each day from its start day to its end day.
     */
    public static ArrayList<ScheduleBean> getFullDayScheduleBeans(ScheduleBean bean) {
        ArrayList<ScheduleBean> results = new ArrayList<>();
        Calendar day = startOfDay(bean.getStartTimestamp());
        // A full-day schedule ends at midnight after its last day; that midnight is not a new day.
        long lastDay = startOfDay(Math.max(bean.getStartTimestamp(), bean.getEndTimestamp() - 1)).getTimeInMillis();
        while (day.getTimeInMillis() <= lastDay) {
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            results.add(part(bean, day.getTimeInMillis(), next.getTimeInMillis()));
            day = next;
        }
        return results;
    }

    /**
     * A schedule running over midnight as one part a day: its start to midnight, whole days, and
     * midnight to its end.
     */
    public static ArrayList<ScheduleBean> getSpanDayScheduleBeans(ScheduleBean bean) {
        ArrayList<ScheduleBean> results = new ArrayList<>();
        long start = bean.getStartTimestamp();
        long end = bean.getEndTimestamp();
        while (start < end) {
            Calendar next = startOfDay(start);
            next.add(Calendar.DAY_OF_MONTH, 1);
            long partEnd = Math.min(end, next.getTimeInMillis());
            results.add(part(bean, start, partEnd));
            start = partEnd;
        }
        if (results.isEmpty()) {
            results.add(part(bean, bean.getStartTimestamp(), bean.getEndTimestamp()));
        }
        return results;
    }

    /**
     * Whether a repeating schedule takes place on the given day (which is on or after its first
     * day).
     */
    private static boolean occursOn(ScheduleBean bean, Calendar day, Calendar first) {
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        switch (bean.getRepeatMode()) {
            case CalendarTools.REPEAT_MODE_DAY:
                return true;
            case CalendarTools.REPEAT_MODE_WORK_DAY:
                return weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY;
            case CalendarTools.REPEAT_MODE_WEEK:
                ArrayList<String> days = CommonUtils.getStringArrayListByListString(bean.getRepeatTime());
                if (days == null || days.isEmpty()) {
                    return weekDay == first.get(Calendar.DAY_OF_WEEK);
                }
                return days.contains(weekCode(weekDay));
            case CalendarTools.REPEAT_MODE_MONTH:
                return day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH);
            default:
                return false;
        }
    }

    private static String weekCode(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return CalendarTools.REPEAT_TIME_WEEK_MONDAY;
            case Calendar.TUESDAY:
                return CalendarTools.REPEAT_TIME_WEEK_TUESDAY;
            case Calendar.WEDNESDAY:
                return CalendarTools.REPEAT_TIME_WEEK_WEDNESDAY;
            case Calendar.THURSDAY:
                return CalendarTools.REPEAT_TIME_WEEK_THURSDAY;
            case Calendar.FRIDAY:
                return CalendarTools.REPEAT_TIME_WEEK_FRIDAY;
            case Calendar.SATURDAY:
                return CalendarTools.REPEAT_TIME_WEEK_SATURDAY;
            default:
                return CalendarTools.REPEAT_TIME_WEEK_SUNDAY;
        }
    }

    /**
     * The occurrences of a repeating schedule that start within [startTimestamp, endTimestamp],
     * none before its first day or after its end date (overTimestamp, when set). Each occurrence
     * keeps the schedule's time of day and length; full-day occurrences are full days.
     */
    public static ArrayList<ScheduleBean> getRepeatScheduleBeans(ScheduleBean bean, long startTimestamp, long endTimestamp) {
        ArrayList<ScheduleBean> results = new ArrayList<>();
        Calendar first = startOfDay(bean.getStartTimestamp());
        long timeOfDay = bean.getStartTimestamp() - first.getTimeInMillis();
        long length = Math.max(0, bean.getEndTimestamp() - bean.getStartTimestamp());
        long last = endTimestamp;
        if (bean.getOverTimestamp() > 0) {
            Calendar over = startOfDay(bean.getOverTimestamp());
            over.add(Calendar.DAY_OF_MONTH, 1);
            last = Math.min(last, over.getTimeInMillis() - 1);
        }
        Calendar day = startOfDay(Math.max(bean.getStartTimestamp(), startTimestamp));
        while (day.getTimeInMillis() <= last) {
            if (!day.before(first) && occursOn(bean, day, first)) {
                long start = day.getTimeInMillis() + timeOfDay;
                if (start >= startTimestamp && start <= last) {
                    if (bean.isFullDay()) {
                        results.add(part(bean, day.getTimeInMillis(), day.getTimeInMillis() + Math.max(DAY_MILLIS, length)));
                    } else {
                        results.add(part(bean, start, start + length));
                    }
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return results;
    }

    /**
     * Puts each changed occurrence in place of the occurrence of its parent on the same day; a
     * change with no such occurrence is added.
     */
    public static ArrayList<ScheduleBean> modifyAndReplaceSchedule(ArrayList<ScheduleBean> beans, ArrayList<ScheduleBean> modifyBeans) {
        ArrayList<ScheduleBean> results = beans == null ? new ArrayList<ScheduleBean>() : new ArrayList<>(beans);
        for (ScheduleBean modify : modifyBeans) {
            boolean replaced = false;
            for (int i = 0; i < results.size(); i++) {
                ScheduleBean bean = results.get(i);
                if (bean.getId() == modify.getParentId()
                        && CalendarTools.isSameDay(bean.getStartTimestamp(), modify.getStartTimestamp())) {
                    results.set(i, modify);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                results.add(modify);
            }
        }
        return results;
    }

    /**
     * The week headers, the stored schedules (type 2) and the phone's own events (type 1) in one
     * list ordered by start time; a week header comes before the schedules of its first day.
     */
    public static ArrayList<CalendarEventInfo> mergeAndSortScheduleData(ArrayList<ScheduleBean> beans,
            ArrayList<CalendarEventInfo> systemEvents, ArrayList<CalendarEventInfo> baseDatas) {
        ArrayList<CalendarEventInfo> results = new ArrayList<>();
        if (baseDatas != null) {
            results.addAll(baseDatas);
        }
        if (beans != null) {
            for (ScheduleBean bean : beans) {
                results.add(new CalendarEventInfo(bean, CalendarEventInfo.TYPE_REMOTE_CALENDAR));
            }
        }
        if (systemEvents != null) {
            for (CalendarEventInfo event : systemEvents) {
                event.setType(CalendarEventInfo.TYPE_LOCAL_CALENDAR);
                results.add(event);
            }
        }
        Collections.sort(results, new Comparator<CalendarEventInfo>() {
            @Override
            public int compare(CalendarEventInfo a, CalendarEventInfo b) {
                int byStart = Long.compare(a.getStartTimestamp(), b.getStartTimestamp());
                if (byStart != 0) {
                    return byStart;
                }
                // headers first, then full-day entries, then timed ones
                if ((a.getType() == CalendarEventInfo.TYPE_BASE) != (b.getType() == CalendarEventInfo.TYPE_BASE)) {
                    return a.getType() == CalendarEventInfo.TYPE_BASE ? -1 : 1;
                }
                if (a.isFullDay() != b.isFullDay()) {
                    return a.isFullDay() ? -1 : 1;
                }
                return Long.compare(a.getEndTimestamp(), b.getEndTimestamp());
            }
        });
        return results;
    }
}
