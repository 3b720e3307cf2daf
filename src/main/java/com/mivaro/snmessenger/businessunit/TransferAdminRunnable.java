/*
 * Asks the server to move the admin role from one id to another. Code 0 posts 484 to the handler
 * and a TransferAdminEvent on EventManager. Being logged out, a null reply or any other code posts
 * 485.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.TransferAdminEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

public class TransferAdminRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mOldAdminId;
    private String mNewAdminId;

    public TransferAdminRunnable(Handler handler, String oldAdminId, String newAdminId) {
        mHandler = handler;
        mOldAdminId = oldAdminId;
        mNewAdminId = newAdminId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(485);
            return;
        }

        TransferAdminEntity transferAdminEntity = HttpExecutorManager.transferAdmin(mOldAdminId, mNewAdminId);
        if (transferAdminEntity == null) {
            mHandler.sendEmptyMessage(485);
            return;
        }

        // The message is built with new Message() instead of obtainMessage, and sendMessage still
        // delivers it to mHandler.
        Message message = new Message();
        if (transferAdminEntity.getCode() == 0) {
            message.what = 484;
            // The event goes out before the handler message, so listeners outside this handler
            // also learn of the change.
            EventManager.postEvent(new UiEvents.TransferAdminEvent());
        } else {
            message.what = 485;
        }
        mHandler.sendMessage(message);
    }
}
