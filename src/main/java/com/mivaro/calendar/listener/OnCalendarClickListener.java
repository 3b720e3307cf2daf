package com.mivaro.calendar.listener;

/**
 * 日历翻页选择事件监听器
 */
public interface OnCalendarClickListener {

    /**
     * 滑动日历显示月份时回调
     * @param year 年
     * @param month 月
     * @param day 日
     */
    void onPageChange(int year, int month, int day);

    /**
     * 点击日历后回调
     * @param year 年
     * @param month 月
     * @param day 日
     */
    void onClickDate(int year, int month, int day);

}
