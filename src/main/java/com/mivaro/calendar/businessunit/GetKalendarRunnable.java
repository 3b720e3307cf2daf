/*
 * Loads one calendar by id from the server and posts the result to a Handler. It sends 100 when
 * not logged in, 135 with the response entity on a result code of 0, and 136 for a null response
 * or any other result code.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.GetKalendarEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetKalendarRunnable extends BusinessRunnable {
    private Handler mHandler;
    private int mId;

    public GetKalendarRunnable(Handler handler, int id) {
        this.mHandler = handler;
        this.mId = id;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        // This is a blocking network call and is reached only after the login check passes.
        GetKalendarEntity getKalendarEntity = HttpExecutorManager.getKalendar(mId);

        if (getKalendarEntity == null) {
            mHandler.sendEmptyMessage(136);
            return;
        }

        // A new Message is built and its what and obj are set below, so only success carries an
        // object.
        Message msg = new Message();
        if (getKalendarEntity.getResultCode() == 0) {
            msg.what = 135;
            msg.obj = getKalendarEntity;
        } else {
            msg.what = 136;
        }
        mHandler.sendMessage(msg);
    }
}
