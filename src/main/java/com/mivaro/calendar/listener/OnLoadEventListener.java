package com.mivaro.calendar.listener;

import com.mivaro.calendar.moudle.CalendarEventInfo;

import java.util.ArrayList;

/**
 * 日程事件控制
 */
public interface OnLoadEventListener {

    /**
     * 获取一天内的事件
     * @param millis 要获取日程的日期
     * @return 事件返回的数据，注意要用ArrayList
     */
    ArrayList<CalendarEventInfo> onLoadEvent(long millis);

}
