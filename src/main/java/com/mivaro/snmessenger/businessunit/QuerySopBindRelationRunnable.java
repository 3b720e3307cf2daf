/*
 * Queries the current user's SOP bind relation over HTTP and reports it to the caller's Handler.
 * Being logged out, a null reply or an unlisted code all send 868.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QuerySopBindRelationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class QuerySopBindRelationRunnable extends BusinessRunnable {

    private Handler mHandler;

    public QuerySopBindRelationRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(868);
            return;
        }

        QuerySopBindRelationEntity queryResult = HttpExecutorManager.querySopBindRelation();
        if (queryResult == null) {
            mHandler.sendEmptyMessage(868);
        } else {
            // Code 0 sends 867 with the bound user name in obj; 10003 gets its own empty message,
            // 869.
            int code = queryResult.getCode();
            if (code == 0) {
                // A plain new Message works here because sendMessage sets mHandler as its target.
                Message message = new Message();
                message.what = 867;
                message.obj = queryResult.getUserName();
                mHandler.sendMessage(message);
            } else if (code == 10003) {
                mHandler.sendEmptyMessage(869);
            } else {
                mHandler.sendEmptyMessage(868);
            }
        }
    }
}
