/*
 * Looks up the timetable of one meeting by id and reports it to the handler. Login is checked
 * through CalendarTools rather than the app object, and a missing login sends 100. A null response
 * or a non-zero result code sends 1427. Result code 0 sends 1428 with the entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.GetTimeTableByMeetingIdEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetTimeTableByMeetingIdRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMeetingId;

    public GetTimeTableByMeetingIdRunnable(Handler handler, String meetingId) {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetTimeTableByMeetingIdEntity entity = HttpExecutorManager.getTimeTableByMeetingId(mMeetingId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1427);
        } else {
            Message msg = mHandler.obtainMessage();
            // This endpoint reports success through getResultCode rather than getCode.
            if (entity.getResultCode() == 0) {
                msg.what = 1428;
                msg.obj = entity;
            } else {
                msg.what = 1427;
            }
            mHandler.sendMessage(msg);
        }
    }
}
