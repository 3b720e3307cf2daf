/*
 * Fetches one page of live rooms over HTTP, paged by a page size and a last-room id. The Handler
 * gets 1433 with the entity when the response code is 0, or 1432 for a missing response or a
 * non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetListLivingRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * @Description： 获取直播间列表信息
 */
public class GetListLivingRoomRunnable extends BusinessRunnable {

    private int mPageSize;
    private String mLastRoomId;
    private Handler mHandler;

    public GetListLivingRoomRunnable(Handler handler, int pageSize, String lastRoomId) {
        this.mHandler = handler;
        this.mPageSize = pageSize;
        this.mLastRoomId = lastRoomId;
    }

    @Override
    public void run() {
        // A logged-out user gets code 100 instead of the failure code 1432, so the receiver has to
        // handle both.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetListLivingRoomEntity entity = HttpExecutorManager
                .getListLivingRoom(mPageSize, mLastRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1432);
            return;
        }
        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 1433;
            message.obj = entity;
        } else {
            message.what = 1432;
        }
        mHandler.sendMessage(message);
    }
}
