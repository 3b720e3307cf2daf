/*
 * Fetches the top sessions over HTTP. On code 0 it replaces the at-me and attention session sets
 * through AtMeManager and AttentionManager, then posts 1021 with the whole entity. Being logged
 * out posts 100, and a null reply or non-zero code posts 1020. Every send checks the handler for
 * null, so a null handler still lets the managers be updated.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.TopSessionsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class TopSessionsRunnable extends BusinessRunnable {
    private Handler mHandler;

    public TopSessionsRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // Being logged out has its own code, 100, separate from the 1020 used for request
        // failures.
        if (!SnApp.getApplication().isLoginOK()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
            
            return;
        }

        TopSessionsEntity topSessionsEntity = HttpExecutorManager.topSessions();
        if (topSessionsEntity == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1020);
            }
            
            return;
        }

        // The managers are updated before 1021 is sent, so a handler reading them sees the new
        // sessions.
        if (topSessionsEntity.getCode() == 0) {
            AtMeManager.updateAllAtMeSession(topSessionsEntity.getAtSessions());
            AttentionManager.updateAllAttentionSession(topSessionsEntity.getAttentionSessions());
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = 1021;
                message.obj = topSessionsEntity;
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1020);
            }
        }
    }
}
