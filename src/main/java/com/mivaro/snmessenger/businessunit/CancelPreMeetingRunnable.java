/*
 * Cancels a booked meeting by id after a login check, and maps the server result to one Handler
 * message. Not logged in sends 100. A null response or an unrecognised code sends 1061, and code 0
 * sends 1062. Code 88888 sends 1417 and the entity's source-mismatch constant sends 1418, the same
 * two values the live-cancel runnable sends.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.CancelPreMeetingEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 取消预约
 *
 */
public class CancelPreMeetingRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMeetingId;

    public CancelPreMeetingRunnable(Handler handler, String meetingId) {
        mHandler = handler;
        mMeetingId = meetingId;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        if (!isLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The second argument is fixed at 1 here as well.
        CancelPreMeetingEntity bean = HttpExecutorManager.cancelPreMeetingTask(mMeetingId, 1);
        if (bean == null) {
            mHandler.sendEmptyMessage(1061);
        } else {
            if (bean.getCode() == 0) {
                mHandler.sendEmptyMessage(1062);
            } else if (bean.getCode() == 88888) {
                mHandler.sendEmptyMessage(1417);
            } else if (bean.getCode() == CancelPreMeetingEntity.HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH){
                mHandler.sendEmptyMessage(1418);
            } else {
                mHandler.sendEmptyMessage(1061);
            }
        }
    }
}
