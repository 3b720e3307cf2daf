/*
 * Fetches the task app list over HTTP and reports it to the handler. It sends what 641 with the
 * list as obj when the server code is 0. It sends an empty 642 when not logged in, when the
 * response is null or when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetTaskAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetTaskAppListRunnable extends BusinessRunnable {

    private Handler mHandler;

    public GetTaskAppListRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(642);
            return;
        }
        final GetTaskAppListEntity entity = HttpExecutorManager.getTaskAppList();
        if (entity == null) {
            mHandler.sendEmptyMessage(642);
            return;
        }
        if (entity.getCode() == 0) {
            // A new Message is built here rather than taken from the handler's pool; sendMessage
            // sets the handler as its target.
            Message msg = new Message();
            msg.what = 641;
            msg.obj = entity.getTaskAppList();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(642);
        }
    }
}
