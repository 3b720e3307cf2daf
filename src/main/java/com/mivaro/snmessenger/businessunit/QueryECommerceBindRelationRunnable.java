/*
 * Asks the server which e-commerce account is bound to the logged-in user and reports 870 with the
 * user name on code 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryECommerceBindRelationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：查询电子商务绑定关系
 */

public class QueryECommerceBindRelationRunnable extends BusinessRunnable {
    private Handler mHandler;

    public QueryECommerceBindRelationRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if(!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(871);
            return;
        }

        QueryECommerceBindRelationEntity entity = HttpExecutorManager.queryECommerceBindRelation();
        if(entity == null) {
            mHandler.sendEmptyMessage(871);
            return;
        }
        // Only the response code decides the outcome, and the user name is read only on success.
        int code = entity.getCode();
        if (code == 0) {
            Message msg = new Message();
            msg.what = 870;
            msg.obj = entity.getUserName();
            mHandler.sendMessage(msg);
        } else if (code == 10003) {
            mHandler.sendEmptyMessage(872);
        } else {
            mHandler.sendEmptyMessage(871);
        }
    }
}
