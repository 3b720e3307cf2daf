/*
 * Fetches permission info over HTTP on a worker thread and reports back to the caller's Handler
 * with a message code. It sends 100 when not logged in. It sends 779 when the request returns
 * nothing or a nonzero code. On success it sends 778 with a Boolean payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetPermissionInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取权限信息.
 */
public class GetPermissionInfoRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetPermissionInfoRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetPermissionInfoEntity entity = HttpExecutorManager.getPermissionInfo();
        if (entity == null) {
            mHandler.sendEmptyMessage(779);
            return;
        }
        Message msg = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            msg.what = 778;
            // The payload is true only when the server's permission value is exactly 0, so a value
            // of 1 or -1 both give false.
            msg.obj = entity.getPermission() == 0;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(779);
        }
    }
}
