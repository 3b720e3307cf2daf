package com.mivaro.calendar.schedule;

/**
 * 日程布局 状态
 */

public enum ScheduleState {
    /** 展开 */
    OPEN,
    /** 收起 */
    CLOSE
}
