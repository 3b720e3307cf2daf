/*
 * Requests a screen code for mDeviceMac over HTTP and posts it to a Handler. It sends 100 when not
 * logged in, and 697 for a null entity or a nonzero code. When the code is 0 it sends 696.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetScreenCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 大屏模块获取投屏授权码线程
 */
public class GetScreenCodeRunnable extends BusinessRunnable {
    private String mDeviceMac;
    private Handler mHandler;

    public GetScreenCodeRunnable(Handler handler, String deviceMac) {
        mHandler = handler;
        mDeviceMac = deviceMac;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetScreenCodeEntity entity = HttpExecutorManager.getScreenCode(mDeviceMac);
        if(entity == null) {
            mHandler.sendEmptyMessage(697);
            return;
        }
        // The Message is created before the code check but sent only on success; the failure
        // branch sends an empty message instead.
        Message msg = new Message();
        if(entity.getCode() == 0) {
            msg.what = 696;
            // Only the code string goes in obj, not the whole entity.
            msg.obj = entity.getScreenCode();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(697);
        }
    }
}
