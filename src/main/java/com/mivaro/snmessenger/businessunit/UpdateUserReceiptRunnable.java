/*
 * Marks chat messages as read on the server by passing a string of message ids to
 * HttpExecutorManager.updateUserReceipt. On code 0 it sends 800 with the same id string in obj;
 * not being logged in, a null response or any other code all give 801.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateUserReceiptEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 标识个人聊天已读消息
 */

public class UpdateUserReceiptRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mLaterIds; // 消息id

    public UpdateUserReceiptRunnable(Handler handler, String laterIds) {
        this.mHandler = handler;
        this.mLaterIds = laterIds;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(801);
            return;
        }
        UpdateUserReceiptEntity entity = HttpExecutorManager.updateUserReceipt(mLaterIds);
        if (null == entity) {
            mHandler.sendEmptyMessage(801);
            return;
        }
        if (entity.getCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 800;
            // Returning the original id string lets the receiver match the reply to the messages
            // it asked about.
            message.obj = mLaterIds;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(801);
        }
    }
}
