/*
 * Looks up one work task by id on a worker thread and posts the result to a Handler. The handler
 * gets 1635 with the entity in obj, or 1634 when not logged in or when the request returns null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetWorkTaskRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetWorkTaskRunnable extends BusinessRunnable {

    private final Handler mHandler;
    private final String mTaskId;

    public GetWorkTaskRunnable(Handler handler, String taskId) {
        this.mHandler = handler;
        this.mTaskId = taskId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Reports failure when not logged in, so the handler gets a reply.
            mHandler.sendEmptyMessage(1634);
            return;
        }

        GetWorkTaskRspEntity entity = HttpExecutorManager.queryWorkTask(mTaskId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1634);
            return;
        }

        // The entity's code is not checked here, so a non-null reply with any code is sent as
        // 1635.
        Message msg = mHandler.obtainMessage();
        msg.what = 1635;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }

}
