/*
 * Fetches the screen meeting list over HTTP and delivers it to a Handler. It sends 100 when not
 * logged in, and 680 for a null entity or a nonzero code. When the code is 0 it sends 679 with the
 * list itself in obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetScreenMeetingListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 大屏模块获取会议列表线程
 */
public class GetScreenMeetingListRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetScreenMeetingListRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetScreenMeetingListEntity entity = HttpExecutorManager.getScreenMeetingList();
        if(entity == null) {
            mHandler.sendEmptyMessage(680);
            return;
        }
        Message msg = new Message();
        if(entity.getCode() == 0) {
            msg.what = 679;
            // The receiver gets the list from getScreenMeetingEntityList rather than the entity,
            // so it has no access to the response code.
            msg.obj = entity.getScreenMeetingEntityList();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(680);
        }
    }
}
