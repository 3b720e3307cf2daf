/*
 * Loads one timetable from the server by id, origin and calendar id, and posts the outcome to a
 * Handler. It sends 100 when not logged in, 107 on a result code of 0, and 108 otherwise. Unlike
 * the sibling tasks, a failed server result still carries the entity.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.GetTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetTimeTableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private int mId;
    private int mOrigin;
    private int mEmpKalendarId;

    public GetTimeTableRunnable(Handler handler, int id, int origin, int empKalendarId) {
        mHandler = handler;
        mId = id;
        mOrigin = origin;
        mEmpKalendarId = empKalendarId;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) { // 获取登录状态
            mHandler.sendEmptyMessage(100);
            return;
        }

        // All three constructor values are sent unchanged in this blocking call.
        GetTimeTableEntity getTimeTableEntity = HttpExecutorManager.getTimeTable(mId, mOrigin, mEmpKalendarId);
        if (getTimeTableEntity == null) {
            // A null response sends 108 with no obj, so a handler of 108 must allow obj to be
            // null.
            mHandler.sendEmptyMessage(108);
            return;
        }
        Message msg = new Message();
        if (getTimeTableEntity.getResultCode() == 0) {
            msg.what = 107;
            msg.obj = getTimeTableEntity;
        } else {
            // The failure message also carries the entity, so the handler can read the server's
            // details on a non-zero result code.
            msg.obj = getTimeTableEntity;
            msg.what = 108;
        }
        mHandler.sendMessage(msg);
    }
}
