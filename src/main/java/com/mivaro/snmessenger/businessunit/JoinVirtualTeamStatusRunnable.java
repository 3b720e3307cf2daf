/*
 * Asks the server for the join status of a virtual team and reports it to the handler: 292 with
 * the reply when the code is 0, 305 with no object for code -10001, and 293 for no login, no reply
 * or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.JoinVirtualTeamStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class JoinVirtualTeamStatusRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mVtId;

    public JoinVirtualTeamStatusRunnable(Handler handler, String vtId) {
        mHandler = handler;
        mVtId = vtId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(293);
            return;
        }
        // The team id is passed as given, with no check here for null or empty.
        JoinVirtualTeamStatusEntity response = HttpExecutorManager.JoinVirtualTeamStatus(mVtId);
        if (response != null) {
            int code = response.getCode();
            if (code == 0) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 292;
                mHandler.sendMessage(message);
            } else if (code == -10001) {
                mHandler.sendEmptyMessage(305);
            } else {
                mHandler.sendEmptyMessage(293);
            }
        } else {
            mHandler.sendEmptyMessage(293);
        }
    }

}
