/*
 * Fetches the administrator topic list and reports 398 with the list on success, or 399 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryAdminEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 功能描述：查询管理员列表
 */

public class QueryAdminRunnable extends BusinessRunnable{

    private Handler mHandler;

    public QueryAdminRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(399);
            return;
        }

        QueryAdminEntity entity = HttpExecutorManager.queryAdmin();
        if(entity != null) {
            int code = entity.getCode();
            List<String> topics = entity.getTopics();
            // Success depends on a non-null topic list, not on the response code. When the list is
            // null, the code is passed as arg1 of 399. Logged-out and null-response failures send
            // 399 with arg1 0.
            if (topics == null) {
                mHandler.sendMessage(mHandler.obtainMessage(399, code, 0));
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 398;
                msg.obj = topics;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(399);
        }
    }
}
