/*
 * Moves one session from one session group to another on the server, then applies the same move in
 * local session storage when the server reports code 0. Not logged in gives message 469, and a
 * null response gives 470. Any parsed response, successful or not, comes back as 471 with the
 * response entity in obj, so the receiver must check its code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.TransferSessionToSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 移动会话到新的通讯组
 */
public class TransferSessionToSessionGroupRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mOldGroupId;
    private String mSessionId;
    private String mNewGroupId;

    public TransferSessionToSessionGroupRunnable(final Handler handler, final String oldGroupId, final String sessionId, final String newGroupId) {
        this.mHandler = handler;
        this.mOldGroupId = oldGroupId;
        this.mSessionId = sessionId;
        this.mNewGroupId = newGroupId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(469);
            return;
        }

        TransferSessionToSessionGroupEntity entity = HttpExecutorManager.transferSessionToSessionGroup(mOldGroupId, mSessionId, mNewGroupId);
        if (entity == null) {
            mHandler.sendEmptyMessage(470);
            return;
        }

        // Only a zero code touches local storage; non-zero codes still reach the handler below
        // with no local change.
        if (entity.getCode() == 0) {
            // The bean holds the target group and the session id, while the old group id is passed
            // to storage alongside it.
            SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
            sessionGroupSessionBean.setGroupId(mNewGroupId);
            sessionGroupSessionBean.setSessionId(mSessionId);
            SessionStorage.moveSessionToSessionGroup(mOldGroupId, sessionGroupSessionBean);
        }
        // A new Message is used here rather than obtainMessage; sendMessage on mHandler sets its
        // target.
        final Message msg = new Message();
        msg.what = 471;
        msg.obj = entity;
        mHandler.sendMessage(msg);
    }
}
