/*
 * Asks the server for image URL information and reports to the Handler. It sends 230 with the
 * entity when the response exists and its code is 0, and 231 otherwise, which is also the code
 * sent on logout.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetImgUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Description：请求图片外网地址
 */
public class GetImgUrlRequestRunnable extends BusinessRunnable {

    private Handler mHandler;

    public GetImgUrlRequestRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(231);
            return;
        }
        GetImgUrlEntity task = HttpExecutorManager.getImgUrl();
        // One message serves both outcomes; obj is set only on success.
        Message message = mHandler.obtainMessage();
        if (task != null && task.getCode() == 0) {
            message.what = 230;
            message.obj = task;
        } else {
            message.what = 231;
        }
        mHandler.sendMessage(message);
    }

}
