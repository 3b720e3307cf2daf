/*
 * Asks the server for live room status over HTTP. The Handler gets 481 with the entity when the
 * response code is 0, 480 for a missing or failed response, or 479 on logout.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLiveRoomStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLiveRoomStatusRunnable extends BusinessRunnable {

    private Handler mHandler;

    public GetLiveRoomStatusRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        if (!SnApp.getApplication().isLoginOK()) {
            message.what = 479;
            mHandler.sendMessage(message);
            return;
        }

        GetLiveRoomStatusEntity task = HttpExecutorManager.getLiveRoomStatusTask();
        if (task == null) {
            message.what = 480;
        } else if (task.getCode() == 0) {
            message.what = 481;
            message.obj = task;
        } else {
            message.what = 480;
        }

        // 取消任务
        if (isCanceled()) {
            return;
        }
        mHandler.sendMessage(message);
    }

}
