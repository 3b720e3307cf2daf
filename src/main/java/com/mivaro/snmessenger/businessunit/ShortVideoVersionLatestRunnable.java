/*
 * Fetches the latest short-video version from the server and posts it to a Handler. Message 1570
 * carries the version as obj. Message 1571 reports a null reply or a non-zero code. Message 100 is
 * sent without a request when the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ShortVideoVersionLatestEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：查询最新版本
 */
public class ShortVideoVersionLatestRunnable extends BusinessRunnable {
    private Handler mHandler;

    public ShortVideoVersionLatestRunnable(final Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ShortVideoVersionLatestEntity entity = HttpExecutorManager.shortVideoVersionLatest();

        if (entity == null) {
            mHandler.sendEmptyMessage(1571);
            return;
        }

        // obtainMessage takes a pooled Message that already targets mHandler, so only what and obj
        // need setting before sendMessage.
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
        	message.what = 1570;
            message.obj = entity.getVersion();
        } else {
        	message.what = 1571;
        }

        mHandler.sendMessage(message);
    }
}
