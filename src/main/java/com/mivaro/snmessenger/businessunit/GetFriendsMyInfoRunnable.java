/*
 * Fetches the data for a friend's info page for one user id. On code 0 it sends 1603 with the
 * response entity; every failure sends 1602.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FriendsMyInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 
 * 获取好友信息页数据
 * 
 */
public class GetFriendsMyInfoRunnable extends BusinessRunnable {
    private final Handler mHandler;
    private final String userId;

    public GetFriendsMyInfoRunnable(Handler mHandler, String userId) {
        this.mHandler = mHandler;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Obtained once and reused for both the network-error reply and the success reply.
        Message msg = mHandler.obtainMessage();
        // 判断是否已登录TCP
        if (!SnApp.getApplication().isLoginOK()) {
            // Only this failure puts a network-error string in obj; the others send an empty 1602,
            // so the receiver cannot count on obj.
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1602;
            mHandler.sendMessage(msg);
            return;
        }
        FriendsMyInfoEntity entity = HttpExecutorManager.getBlogMyInfo(userId);

        if (entity == null) {
            mHandler.sendEmptyMessage(1602);
            return;
        }
        int code = entity.getCode();
        if (code != 0) {
            mHandler.sendEmptyMessage(1602);
            return;
        }
        msg.what = 1603;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }

}
