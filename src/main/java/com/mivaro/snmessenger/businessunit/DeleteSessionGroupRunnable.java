/*
 * Deletes a session group on the server and removes it from local session storage when the server
 * returns code 0. Not being logged in sends 454, a null response sends 455, and any other response
 * sends 456 with the entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteSessionGroupRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mGroupId;

    public DeleteSessionGroupRunnable(Handler handler, String groupId) {
        mHandler = handler;
        mGroupId = groupId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(454);
            return;
        }
        DeleteSessionGroupEntity entity = HttpExecutorManager.deleteSessionGroup(mGroupId);
        if (entity == null) {
            mHandler.sendEmptyMessage(455);
        } else {
            if (entity.getCode() == 0) {
                SessionStorage.removeSessionGroup(mGroupId);
            }
            // The same 456 covers both success and server rejection, so the receiver has to check
            // the entity's code.
            Message message = new Message();
            message.what = 456;
            message.obj = entity;
            mHandler.sendMessage(message);
        }
    }

}
