package com.mivaro.calendar.listener;

/**
 * 日历翻页选择事件监听器
 */
public interface OnMonthEventsClickListener {

    /**
     * 点击上月翻页日期
     * @param lastYear 上月的年份
     * @param lastMonth 上月月份
     * @param lastDay 上月当前日
     */
    void onClickLastMonth(int lastYear, int lastMonth, int lastDay);

    /**
     * 点击本月翻页日期
     * @param thisYear 本月的年份
     * @param thisMonth 本月月份
     * @param clickDay 点击的日期
     */
    void onClickThisMonth(int thisYear, int thisMonth, int clickDay);

    /**
     * 点击下月翻页日期
     * @param nextYear 下月的年份
     * @param nextMonth 下月月份
     * @param nextDay 下月当前日
     */
    void onClickNextMonth(int nextYear, int nextMonth, int nextDay);

}
