/*
 * Fetches the room report length entity over HTTP for a logged-in user and hands it to a Handler.
 * An entity with code 0 goes out as what 1597 with the entity in obj. A null entity or a nonzero
 * code sends 1596.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetRoomReportLengthEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取举报原因字数
 */
public class GetRoomReportLengthRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetRoomReportLengthRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        // 获取举报字数
        GetRoomReportLengthEntity reportLengthEntity = HttpExecutorManager.getRoomReportLengthEntity();
        // The null check comes before getCode, so the entity is never dereferenced when the
        // request returned nothing.
        if (null == reportLengthEntity) {
            mHandler.sendEmptyMessage(1596);
            return;
        }
        if (0 == reportLengthEntity.getCode()) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1597;
            msg.obj = reportLengthEntity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1596);
        }
    }
}
