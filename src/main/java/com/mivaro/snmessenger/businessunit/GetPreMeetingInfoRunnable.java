/*
 * Fetches pre-meeting info for one meeting id over HTTP and reports to the caller's Handler. It
 * sends 100 when not logged in, 1060 with the entity on code 0, and 1059 for a null response or a
 * nonzero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPreMeetingInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetPreMeetingInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mMeetingId;

    public GetPreMeetingInfoRunnable(Handler handler, String meetingId) {
        mHandler = handler;
        this.mMeetingId = meetingId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetPreMeetingInfoEntity entity = HttpExecutorManager.getPreMeetingInfoTask(mMeetingId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1059);
            return;
        } else {
            // The same message is reused for both outcomes, and only the success case attaches the
            // entity as obj.
            Message msg = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                msg.what = 1060;
                msg.obj = entity;
            } else {
                msg.what = 1059;
            }
            mHandler.sendMessage(msg);
        }
    }
}
