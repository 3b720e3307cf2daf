/*
 * Defines the schedule events as static nested IBaseEvent value holders: an add-or-update event
 * for a list of ScheduleBean, one for a single bean, a removal by numeric id, and a removal by a
 * start and end timestamp pair. Each stores its constructor arguments in public fields that
 * matching getters return, and each prints those fields through toString.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.ScheduleBean;

import java.util.List;

/**
 * 这个类里面包含所有日程相关的事件类。
 */

public class ScheduleEvents {

    /**
     * 添加、更新日程事件类
     */
    public static class AddOrUpdateSchedulesEvent implements IBaseEvent {
        /**
         * The list is kept by reference rather than copied, so changes the caller makes afterwards
         * show through this event.
         */
        public List<ScheduleBean> mBeans;

        public AddOrUpdateSchedulesEvent(List<ScheduleBean> mBeans) {
            this.mBeans = mBeans;
        }

        public List<ScheduleBean> getBeans() {
            return mBeans;
        }

        @Override
        public String toString() {
            return "AddOrUpdateSchedulesEvent{" +
                    "mBeans=" + mBeans +
                    '}';
        }
    }

    /**
     * 添加、更新日程事件类
     */
    public static class AddOrUpdateScheduleEvent implements IBaseEvent {
        public ScheduleBean mBean;

        public AddOrUpdateScheduleEvent(ScheduleBean mBean) {
            this.mBean = mBean;
        }

        public ScheduleBean getBean() {
            return mBean;
        }

        @Override
        public String toString() {
            return "AddOrUpdateScheduleEvent{" +
                    "mBean=" + mBean +
                    '}';
        }
    }

    /**
     * 删除日程事件类
     */
    public static class RemoveScheduleEvent implements IBaseEvent {
        /**
         * The id is stored as an int, so a larger value cannot be passed to this constructor
         * without an explicit narrowing cast.
         */
        public int mId;

        public RemoveScheduleEvent(int mId) {
            this.mId = mId;
        }

        /**
         * Widens the int field to long on return, so an id of 42 comes back as 42L.
         */
        public long getId() {
            return mId;
        }

        @Override
        public String toString() {
            return "RemoveScheduleEvent{" +
                    "mId=" + mId +
                    '}';
        }
    }

    /**
     * 删除指定时间段内的日程事件类
     */
    public static class RemoveSchedulesEvent implements IBaseEvent {
        public long mStartTimestamp;
        public long mEndTimestamp;

        /**
         * Takes start before end. Nothing checks that start is not after end, so a reversed pair
         * is stored exactly as given.
         */
        public RemoveSchedulesEvent(long mStartTimestamp, long mEndTimestamp) {
            this.mStartTimestamp = mStartTimestamp;
            this.mEndTimestamp = mEndTimestamp;
        }

        public long getEndTimestamp() {
            return mEndTimestamp;
        }

        public long getStartTimestamp() {
            return mStartTimestamp;
        }

        @Override
        public String toString() {
            return "RemoveSchedulesEvent{" +
                    "mStartTimestamp=" + mStartTimestamp +
                    ", mEndTimestamp=" + mEndTimestamp +
                    '}';
        }
    }
}
