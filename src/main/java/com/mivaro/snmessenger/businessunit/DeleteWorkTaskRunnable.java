/*
 * Deletes a work task by ID and reports the outcome to a Handler, sending 1637 with the response
 * on success and 1636 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 删除工作任务
 */

public class DeleteWorkTaskRunnable extends BusinessRunnable {

    /**
     * Both fields are final, so one instance serves exactly one task and one handler.
     */
    private final Handler mHandler;
    private final String taskId;

    public DeleteWorkTaskRunnable(Handler handler, String taskId) {
        this.mHandler = handler;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // 未登录
        if (!SnApp.getApplication().isLoginOK()) {
            // Reports failure when not logged in, so the handler gets a reply.
            mHandler.sendEmptyMessage(1636);
            return;
        }

        EmptyHttpEntity result = HttpExecutorManager.deleteWorkTask(taskId);
        // Success needs both a non-null response and code 0. The response is attached as obj so
        // the receiver can read it, while every failure sends an empty 1636.
        if (result != null && result.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1637;
            msg.obj = result;
            mHandler.sendMessage(msg);
        } else {// 删除任务失败
            mHandler.sendEmptyMessage(1636);
        }
    }
}
