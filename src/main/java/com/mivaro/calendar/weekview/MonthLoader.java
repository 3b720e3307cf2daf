package com.mivaro.calendar.weekview;

import com.mivaro.calendar.moudle.CalendarEventInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads the timed events of a day by asking the listener for the events of that day's month.
 */
public class MonthLoader {

    public interface MonthChangeListener {
        /**
         * The events of a month; month runs 1 to 12.
         */
        List<CalendarEventInfo> onMonthChange(int newYear, int newMonth);
    }

    private MonthChangeListener onMonthChangeListener;

    public MonthLoader(MonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return onMonthChangeListener;
    }

    public void setOnMonthChangeListener(MonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    /**
     * The events of the month that overlap the given day, in the order the listener gave them.
     */
    public List<CalendarEventInfo> onLoad(Calendar day) {
        List<CalendarEventInfo> result = new ArrayList<>();
        if (onMonthChangeListener == null || day == null) {
            return result;
        }
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long dayStart = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_MONTH, 1);
        long dayEnd = start.getTimeInMillis();
        List<CalendarEventInfo> events = onMonthChangeListener.onMonthChange(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1);
        if (events != null) {
            for (CalendarEventInfo event : events) {
                if (event.getStartTimestamp() < dayEnd && event.getEndTimestamp() > dayStart) {
                    result.add(event);
                }
            }
        }
        return result;
    }
}
