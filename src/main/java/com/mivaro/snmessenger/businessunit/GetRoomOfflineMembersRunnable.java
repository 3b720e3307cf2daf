/*
 * Requests one page of offline session members over HTTP and reports to a Handler. Only a non-null
 * entity whose code is 0 yields what 1575 with the entity attached. Being logged out, a null
 * entity, or any nonzero code all yield 1574 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetRoomOfflineMembersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取离线会话成员列表
 */
public class GetRoomOfflineMembersRunnable extends BusinessRunnable {
    private String mSessionId;
    private int mPageSize;
    private int mPageNo;
    private Handler mHandler;

    public GetRoomOfflineMembersRunnable(Handler handler, String sessionId, int pageSize, int pageNo) {
        mSessionId = sessionId;
        mPageSize = pageSize;
        mPageNo = pageNo;
        mHandler = handler;
    }

    @Override
    public void run() {
        if(!SnApp.getApplication().isLoginOK()){
            mHandler.sendEmptyMessage(1574);
            return;
        }
        GetRoomOfflineMembersEntity entity = HttpExecutorManager.getRoomOfflineMembersList(
                mSessionId, mPageSize, mPageNo);
        if (entity == null) {
            mHandler.sendEmptyMessage(1574);
        } else {
            // The message is obtained before the code is checked, so both outcomes share it; only
            // the success branch sets obj.
            Message msg = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                msg.what = 1575;
                msg.obj = entity;
            } else {
                msg.what = 1574;
            }
            mHandler.sendMessage(msg);
        }
    }
}
