/*
 * Claims a work task by id over HTTP for a logged-in user. Success needs both a response and code
 * 0 and is reported as 1645 with the response. Every other outcome is an empty 1644.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ClaimWorkTaskRunnable extends BusinessRunnable {
    private final Handler mHandler;
    private final String taskId;

    public ClaimWorkTaskRunnable(Handler handler, String taskId) {
        this.mHandler = handler;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1644);
            return;
        }

        EmptyHttpEntity result = HttpExecutorManager.claimWorkTask(taskId);
        // The null check comes first, so the && stops before getCode() is called on a missing
        // response.
        if (result != null && result.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1645;
            msg.obj = result;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1644);
        }
    }
}
