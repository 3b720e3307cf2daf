package com.mivaro.calendar.listener;

/**
 * 日历翻页选择事件监听器
 */
public interface OnWeekClickListener {

    /**
     * 点击日期时回调
     * @param year 年
     * @param month 月
     * @param day 日
     */
    void onClickDate(int year, int month, int day);

}
