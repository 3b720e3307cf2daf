/*
 * Asks the server which users have received a file in a session, identified by the session id and
 * request id. On code 0 it sends 1577 with the whole response entity; otherwise it sends an empty
 * 1576.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetFileReceiveUsersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetFileReceivedUsersRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mSessionId;
    private String mRequestId;

    public GetFileReceivedUsersRunnable(Handler handler, String sessionId,String requestId) {
        mHandler = handler;
        mSessionId = sessionId;
        mRequestId = requestId;
    }

    @Override
    public void run() {
        // Not being logged in, a null response and a non-zero code all map to the same 1576.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1576);
            return ;
        }
        GetFileReceiveUsersEntity entity = HttpExecutorManager.getFileReceiveUsersList(mSessionId, mRequestId);
        if(entity == null) {
            mHandler.sendEmptyMessage(1576);
            return ;
        }
        if(entity.getCode() == 0) {
            // A fresh Message rather than one from the Handler's pool; sendMessage sets its
            // target.
            Message msg = new Message();
            msg.obj = entity;
            msg.what = 1577;
            mHandler.sendMessage(msg);
        }else {
            mHandler.sendEmptyMessage(1576);
        }
    }
}
