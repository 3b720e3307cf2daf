/*
 * Removes a session from a session group on the server, and locally only when the server returns
 * code 0. Not being logged in sends 466 and a null response sends 467. Any non-null response,
 * successful or not, sends 468 with the entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteSessionFromSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteSessionFromSessionGroupRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mGroupId;
    private String mSessionId;

    public DeleteSessionFromSessionGroupRunnable(Handler handler, String groupId, String sessionId) {
        mHandler = handler;
        mGroupId = groupId;
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(466);
            return;
        }
        DeleteSessionFromSessionGroupEntity entity = HttpExecutorManager.deleteSessionFromSessionGroup(mGroupId, mSessionId);
        if (entity == null) {
            mHandler.sendEmptyMessage(467);
        } else {
            if (entity.getCode() == 0) {
                // A bean is built only to carry the group and session ids into the storage
                // removal.
                SessionGroupSessionBean b = new SessionGroupSessionBean();
                b.setGroupId(mGroupId);
                b.setSessionId(mSessionId);
                SessionStorage.removeSessionFromSessionGroup(b);
            }
            // Sent even when the code is nonzero, so the receiver must read the entity's code to
            // tell success from failure.
            Message message = new Message();
            message.what = 468;
            message.obj = entity;
            mHandler.sendMessage(message);
        }
    }

}
