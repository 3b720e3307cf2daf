/*
 * Fetches the share QR code data for a meeting by its id and reports through the Handler. It sends
 * 100 when the user is not logged in, 1074 for a null response or any non-zero code, and 1075 with
 * the entity as obj when the code is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMeetingShareQrCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMeetingShareQrCodeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMeetingId;

    public GetMeetingShareQrCodeRunnable(Handler handler, String meetingId) {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetMeetingShareQrCodeEntity entity = HttpExecutorManager.getMeetingShareQrCodeTask(mMeetingId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1074);
        } else {
            Message message = this.mHandler.obtainMessage();
            int code = entity.getCode();
            // No cancellation check is made here, so the result is posted even if the task was
            // cancelled while the request ran.
            if (code == 0) {
                message.what = 1075;
                message.obj = entity;
            } else {
                message.what = 1074;
            }
            mHandler.sendMessage(message);
        }
    }
}
