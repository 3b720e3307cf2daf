/*
 * Reads the schedules between two times from local storage and posts the list to a Handler as
 * message 152. It makes no login check and no network call.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.logic.db.manager.storage.CalendarStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class GetSchedulesRunnable extends BusinessRunnable {

    private long mStartTime;
    private long mEndTime;
    private Handler mHandler;

    public GetSchedulesRunnable(Handler handler, long startTime, long endTime) {
        this.mHandler = handler;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    @Override
    public void run() {
        // Without a handler there is nowhere to post, so the storage query is skipped entirely.
        if (mHandler == null) {
            return;
        }

        // The start and end times are passed through as given; the list is posted as is, even when
        // it is empty.
        ArrayList<ScheduleBean> scheduleBeens = CalendarStorage.getSchedules(mStartTime, mEndTime, false);
        //没有登陆的情况下也要显示数据;
        Message msg = mHandler.obtainMessage();
        msg.what = 152;
        msg.obj = scheduleBeens;
        mHandler.sendMessage(msg);
    }
}
