/*
 * Queries the user's IM bind relation and passes the whole entity with 741 on code 0. Being logged
 * out or getting a null response sends 742. A nonzero code sends a different value, 752, so
 * receivers see two distinct failure codes.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryIMBindRelationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：查询绑定关系
 */

public class QueryIMBindRelationRunnable extends BusinessRunnable{
    private Handler mHandler;

    public QueryIMBindRelationRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(742);
            return;
        }
        QueryIMBindRelationEntity entity = HttpExecutorManager.QueryIMBindRelation();
        if (entity == null) {
            mHandler.sendEmptyMessage(742);
            return;
        }
        if (entity.getCode() == 0) {
            Message msg = new Message();
            msg.what = 741;
            // The whole entity is handed over, not a single field.
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(752);
        }
    }
}
