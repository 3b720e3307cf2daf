/*
 * Deletes a dynamic state on the server and, on success, from the local database. It reports 117
 * on success, or 118 with a reason text on failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.StatusDestoryEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class DeleteDynamicStateRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mJid;
    private long mStateId;

    public DeleteDynamicStateRunnable(Handler handler, String jid, long stateId) {
        mHandler = handler;
        mJid = jid;
        mStateId = stateId;
    }

    @Override
    public void run() {
        StatusDestoryEntity entity = null;
        // Obtained from the handler so that its target is set and sendToTarget can deliver it at
        // the end.
        Message message = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            message.what = 118;
            message.obj = SnApp.getAppContext().getString(R.string.fail_to_delete);
            mHandler.sendMessage(message);
            return;
        }
        entity = HttpExecutorManager.statusDestory(mStateId, mJid);
        if (entity == null) {
            message.what = 118;
            message.obj = SnApp.getAppContext().getString(R.string.fail_to_delete);
        } else {
            if (entity.getCode() == 0) {
                // On success obj stays null, so the receiver gets only the code and not the state
                // id.
                message.what = 117;
                DynamicStateStorage.removeDynamicState(mStateId);   // 删除数据库
            } else {
                message.what = 118;
                // The server's message text is passed on instead of the local fail_to_delete
                // string.
                message.obj = entity.getMessage();
            }
        }
        message.sendToTarget();
    }
}
