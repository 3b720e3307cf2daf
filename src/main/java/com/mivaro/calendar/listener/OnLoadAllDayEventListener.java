package com.mivaro.calendar.listener;

import com.mivaro.calendar.moudle.CalendarEventInfo;

import java.util.ArrayList;

/**
 * 全天事件获取控制
 */
public interface OnLoadAllDayEventListener {

    /**
     * 获取一个月内的全天事件
     * @param year 要获取事件的年
     * @param month 要获取事件的月
     * @param week 要获取的事件的第week周
     * @return 事件返回的数据，注意要用ArrayList
     */
    ArrayList<CalendarEventInfo> onLoadAllDayEvent(int year, int month, int week);

}
