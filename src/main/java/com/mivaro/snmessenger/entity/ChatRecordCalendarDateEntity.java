/*
 * Describes one cell of a calendar grid. It holds a Date, separate year, month and day-text
 * fields, an item type (day, month or today), an item state (normal or selected) and a selectable
 * flag. Nothing ties these fields together, so callers must set each one. The constructor only
 * sets the state to normal and the type to day.
 */
package com.mivaro.snmessenger.entity;

import java.util.Date;

/**
 * 聊天记录日历日期实体
 */
public class ChatRecordCalendarDateEntity {

    /**
     * The state codes are 11 for normal and 10 for selected. setItemState accepts any int, not
     * only these two.
     */
    public static int ITEM_STATE_NORMAL = 11;
    public static int ITEM_STATE_SELECTED = 10;
    /**
     * The type codes are 1 for day, 2 for month and 3 for today. New entities start as day, and
     * setItemType does not check its argument.
     */
    public static int ITEM_TYPE_DAY = 1;
    public static int ITEM_TYPE_MONTH = 2;
    public static int ITEM_TYPE_TODAY = 3;
    private Date mDate;
    /**
     * The day is kept as text, while the year and month are ints.
     */
    private String mDay;
    private int mItemState;
    private int mItemType;
    private int mMonth;
    /**
     * Starts false, so a new entity is not selectable until setSelectable(true) is called.
     */
    private boolean mSelectable;
    private int mYear;

    public ChatRecordCalendarDateEntity() {
        mItemState = ITEM_STATE_NORMAL;
        mItemType = ITEM_TYPE_DAY;
    }

    public Date getDate() {
        return mDate;
    }

    public String getDay() {
        return mDay;
    }

    public int getItemState() {
        return mItemState;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setDay(String day) {
        mDay = day;
    }

    public void setItemState(int itemState) {
        mItemState = itemState;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setYear(int year) {
        mYear = year;
    }

    @Override
    public String toString() {
        // Prints every field; the Date appears through its own toString.
        return new StringBuffer("ChatRecordCalendarDateEntity{")
                .append("mItemState=").append(mItemState)
                .append(", mItemType=").append(mItemType)
                .append(", mSelectable=").append(mSelectable)
                .append(", mDate=").append(mDate)
                .append(", mDay='").append(mDay).append('\'')
                .append(", mMonth=").append(mMonth)
                .append(", mYear=").append(mYear)
                .append('}').toString();
    }
}
