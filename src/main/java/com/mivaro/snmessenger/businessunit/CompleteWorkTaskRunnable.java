/*
 * Sends a work-task completion request with string type and status. It reports 1639 with the
 * response entity when the code is 0, and 1638 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CompleteWorkTaskRunnable extends BusinessRunnable {

    private final String taskId;
    private final Handler mHandler;
    private final String type;
    private final String status;

    public CompleteWorkTaskRunnable(Handler handler, String taskId, String type, String status) {
        this.mHandler = handler;
        this.taskId = taskId;
        this.type = type;
        this.status = status;
    }

    @Override
    public void run() {
        // When not logged in this reports failure (1638) to the handler and returns.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1638);
            return;
        }

        EmptyHttpEntity httpEntity = HttpExecutorManager.completeWorkTask(taskId, type, status);
        // A null response and a nonzero code are treated alike. Both end in the empty 1638
        // message, so the receiver cannot tell them apart.
        if (httpEntity != null && httpEntity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1639;
            msg.obj = httpEntity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1638);
        }
    }
}
