/*
 * Removes a user from the session blacklist on the server and, only after the server confirms,
 * from local contact storage. Result codes are 100 when not logged in, 846 with the user id on
 * success, 847 for a server code of 1, and 848 for a null response or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DelSessionBlackListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DelSessionBlackListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserId;

    public DelSessionBlackListRunnable(Handler handler, String userId) {
        mHandler = handler;
        mUserId = userId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        DelSessionBlackListEntity entity = HttpExecutorManager.delSessionBlackList(mUserId);
        if (entity == null) {
            mHandler.sendEmptyMessage(848);
            return;
        }
        int retCode = entity.getCode();
        if (retCode == 0) {
            // Local storage is updated before the message is sent, so the handler already sees the
            // changed data.
            ContactStorage.delSessionBlackList(mUserId);
            Message msg = mHandler.obtainMessage();
            msg.obj = mUserId;
            msg.what = 846;
            mHandler.sendMessage(msg);
        } else if (retCode == 1) {
            mHandler.sendEmptyMessage(847);
        } else {
            mHandler.sendEmptyMessage(848);
        }
    }
}
