/*
 * Wraps a ScheduleBean with calendar display data: a month label, a week group label, a source
 * type taken from the TYPE constants, and first week and first day flags. The two-argument
 * constructor fills both labels with empty strings and clears the first week flag. No constructor
 * sets first day, so it stays false until setFirstDay is called.
 */
package com.mivaro.calendar.moudle;

import com.mivaro.imengine.model.ScheduleBean;

public class CalendarEventInfo extends ScheduleBean {

    /**
     * Source type values stored in mType; TYPE_BASE is also what the no-argument constructor
     * leaves there, since an int field starts at zero.
     */
    public static final int TYPE_BASE = 0x00;
    public static final int TYPE_LOCAL_CALENDAR = 0x01;
    public static final int TYPE_REMOTE_CALENDAR = 0x02;

    private String mMonth;
    private String mWeekGroup;

    private int mType;
    private boolean mFirstWeek;
    private boolean mFirstDay;


    public CalendarEventInfo() {

    }

    public CalendarEventInfo(ScheduleBean info, int type) {
        this(info, "", "", type, false);
    }

    public CalendarEventInfo(ScheduleBean info, String month, String weekgroup, int type, boolean isFirstWeek) {
        // Passes the bean to the ScheduleBean constructor first, then sets the calendar-specific
        // fields on top.
        super(info);
        mMonth = month;
        mWeekGroup = weekgroup;
        mType = type;
        mFirstWeek = isFirstWeek;
    }

    public boolean isFirstWeek() {
        return mFirstWeek;
    }

    public boolean isFirstDay() {
        return mFirstDay;
    }

    public void setFirstDay(boolean firstday) {
        mFirstDay = firstday;
    }

    public void setFirstWeek(boolean firstweek) {
        mFirstWeek = firstweek;
    }

    public String getMonth() {
        return mMonth;
    }

    public int getType() {
        return mType;
    }

    public String getWeekGroup() {
        return mWeekGroup;
    }


    public void setMonth(String month) {
        mMonth = month;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setWeekGroup(String weekGroup) {
        mWeekGroup = weekGroup;
    }

    @Override
    public String toString() {
        // Prints only this class's own fields, not the inherited schedule fields.
        return "CalendarEventInfo{" +
                "mMonth='" + mMonth + '\'' +
                ", mWeekGroup='" + mWeekGroup + '\'' +
                ", mType=" + mType +
                ", mFirstWeek=" + mFirstWeek +
                ", mFirstDay=" + mFirstDay +
                '}';
    }
}
