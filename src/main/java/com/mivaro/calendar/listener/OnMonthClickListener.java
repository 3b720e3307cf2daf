package com.mivaro.calendar.listener;

/**
 * 月份选择控制
 */
public interface OnMonthClickListener {

    /**
     * 点击上月日期
     * @param lastYear 上月的年份
     * @param lastMonth 上月月份
     * @param lastDay 上月日期
     */
    void onClickLastMonth(int lastYear, int lastMonth, int lastDay);

    /**
     * 点击本月日期
     * @param thisYear 当前年份
     * @param thisMonth 当前月份
     * @param thisDay 当前日期
     */
    void onClickThisMonth(int thisYear, int thisMonth, int thisDay);

    /**
     * 点击下月日期
     * @param nextYear 下月的年份
     * @param nextMonth 下月月份
     * @param nextDay 下月日期
     */
    void onClickNextMonth(int nextYear, int nextMonth, int nextDay);

}
