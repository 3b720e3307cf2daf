/*
 * Fetches the reward summary of a room over HTTP and reports to the caller's Handler. It sends 100
 * when not logged in, 789 with the entity on code 0, and 790 when there is no response or the code
 * is nonzero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取打赏摘要查询.
 */
public class GetRewardSummaryRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;

    public GetRewardSummaryRunnable(Handler handler, String roomId) {
        mHandler = handler;
        this.mRoomId = roomId;
    }

    @Override
    public void run() {
        // The login check comes first, so no request is made while logged out.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetRewardSummaryEntity entity = HttpExecutorManager.getRewardSummary(mRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(790);
            return;
        }
        // Only code 0 attaches the entity; the failure message 790 carries no payload.
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 789;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(790);
        }
    }
}
