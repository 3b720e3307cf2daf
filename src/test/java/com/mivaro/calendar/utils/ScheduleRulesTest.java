package com.mivaro.calendar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.imengine.model.ScheduleBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The calendar's date rules: lunar dates of the month view, and how schedules are cut per day,
 * repeated, changed and ordered for the schedule list.
 */
public class ScheduleRulesTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static ScheduleBean bean(int id, long start, long end) {
        ScheduleBean bean = new ScheduleBean();
        bean.setId(id);
        bean.setContent("s" + id);
        bean.setStartTimestamp(start);
        bean.setEndTimestamp(end);
        return bean;
    }

    @Test
    public void lunarNewYearsAndLeapMonths() {
        LunarCalendarUtils.Lunar ny = LunarCalendarUtils.solarToLunar(new LunarCalendarUtils.Solar(2024, 2, 10));
        assertEquals(2024, ny.lunarYear);
        assertEquals(1, ny.lunarMonth);
        assertEquals(1, ny.lunarDay);
        assertEquals("初一", LunarCalendarUtils.getLunarDayString(ny.lunarDay));
        assertEquals("正月", LunarCalendarUtils.getLunarFirstDayString(ny.lunarMonth, ny.isLeap));

        LunarCalendarUtils.Lunar leap = LunarCalendarUtils.solarToLunar(new LunarCalendarUtils.Solar(2023, 3, 22));
        assertTrue(leap.isLeap);
        assertEquals(2, leap.lunarMonth);
        assertEquals(2, LunarCalendarUtils.leapMonth(2023));
        assertEquals("闰二月", LunarCalendarUtils.getLunarFirstDayString(2, true));
        assertEquals("廿九", LunarCalendarUtils.getLunarDayString(29));
        assertEquals("三十", LunarCalendarUtils.getLunarDayString(30));
    }

    @Test
    public void spanDayScheduleIsCutAtMidnight() {
        ScheduleBean night = bean(1, at(2024, 5, 1, 22, 0), at(2024, 5, 3, 2, 0));
        ArrayList<ScheduleBean> parts = ScheduleTools.getSpanDayScheduleBeans(night);
        assertEquals(3, parts.size());
        assertEquals(at(2024, 5, 1, 22, 0), parts.get(0).getStartTimestamp());
        assertEquals(at(2024, 5, 2, 0, 0), parts.get(0).getEndTimestamp());
        assertEquals(at(2024, 5, 3, 0, 0), parts.get(2).getStartTimestamp());
        assertEquals(at(2024, 5, 3, 2, 0), parts.get(2).getEndTimestamp());

        ScheduleBean allDay = bean(2, at(2024, 5, 1, 0, 0), at(2024, 5, 3, 0, 0));
        allDay.setFullDay(true);
        assertEquals(2, ScheduleTools.getFullDayScheduleBeans(allDay).size());
    }

    @Test
    public void weeklyRepeatStopsAtItsEndDateAndChangesReplaceOccurrences() {
        // Mondays and Wednesdays 9:00-10:00 from Monday 2024-05-06, ending Wednesday 2024-05-15.
        ScheduleBean weekly = bean(7, at(2024, 5, 6, 9, 0), at(2024, 5, 6, 10, 0));
        weekly.setRepeatMode(CalendarTools.REPEAT_MODE_WEEK);
        weekly.setRepeatTime("MON,WED");
        weekly.setOverTimestamp(at(2024, 5, 15, 0, 0));
        ArrayList<ScheduleBean> occurrences = ScheduleTools.getRepeatScheduleBeans(weekly,
                at(2024, 5, 1, 0, 0), at(2024, 5, 31, 23, 59));
        assertEquals(4, occurrences.size());
        assertEquals(at(2024, 5, 8, 9, 0), occurrences.get(1).getStartTimestamp());
        assertEquals(at(2024, 5, 15, 10, 0), occurrences.get(3).getEndTimestamp());

        ScheduleBean moved = bean(70, at(2024, 5, 8, 14, 0), at(2024, 5, 8, 15, 0));
        moved.setParentId(7);
        ArrayList<ScheduleBean> changes = new ArrayList<>();
        changes.add(moved);
        ArrayList<ScheduleBean> result = ScheduleTools.modifyAndReplaceSchedule(occurrences, changes);
        assertEquals(4, result.size());
        assertEquals(70, result.get(1).getId());

        ScheduleBean workDays = bean(8, at(2024, 5, 10, 9, 0), at(2024, 5, 10, 9, 30));
        workDays.setRepeatMode(CalendarTools.REPEAT_MODE_WORK_DAY);
        // Friday the 10th to Monday the 13th: the weekend is skipped.
        assertEquals(2, ScheduleTools.getRepeatScheduleBeans(workDays, at(2024, 5, 10, 0, 0), at(2024, 5, 13, 23, 0)).size());
    }

    @Test
    public void mergedListPutsWeekHeadersFirstThenFullDayThenByTime() {
        CalendarEventInfo header = new CalendarEventInfo();
        header.setStartTimestamp(at(2024, 5, 6, 0, 0));
        header.setType(CalendarEventInfo.TYPE_BASE);
        ArrayList<CalendarEventInfo> headers = new ArrayList<>();
        headers.add(header);
        ScheduleBean allDay = bean(1, at(2024, 5, 6, 0, 0), at(2024, 5, 7, 0, 0));
        allDay.setFullDay(true);
        ArrayList<ScheduleBean> beans = new ArrayList<>();
        beans.add(bean(2, at(2024, 5, 6, 8, 0), at(2024, 5, 6, 9, 0)));
        beans.add(allDay);
        ArrayList<CalendarEventInfo> merged = ScheduleTools.mergeAndSortScheduleData(beans, null, headers);
        assertEquals(3, merged.size());
        assertEquals(CalendarEventInfo.TYPE_BASE, merged.get(0).getType());
        assertTrue(merged.get(1).isFullDay());
        assertFalse(merged.get(2).isFullDay());
        assertEquals(CalendarEventInfo.TYPE_REMOTE_CALENDAR, merged.get(2).getType());
    }
}
