/*
 * Fetches a share link for a meeting by its id and reports through the Handler. It sends 100 when
 * the user is not logged in, 1072 for a null response or any non-zero code, and 1073 with the
 * entity as obj when the code is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMeetingShareLinkRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mMeetingId;

    public GetMeetingShareLinkRunnable(Handler handler, String meetingId) {
        this.mHandler = handler;
        this.mMeetingId = meetingId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetMeetingShareLinkEntity entity = HttpExecutorManager.getMeetingShareLinkTask(mMeetingId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1072);
        } else {
            // The message comes from the Handler's pool, so it already targets mHandler when sent.
            // The failure case carries no obj.
            Message message = this.mHandler.obtainMessage();
            int code = entity.getCode();
            if (code == 0) {
                message.what = 1073;
                message.obj = entity;
            } else {
                message.what = 1072;
            }
            mHandler.sendMessage(message);
        }
    }
}
