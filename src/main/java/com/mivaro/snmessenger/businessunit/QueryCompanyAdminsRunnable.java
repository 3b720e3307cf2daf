/*
 * Fetches the company administrator list and sends 486 with it on code 0. Being logged out, a null
 * response and a nonzero code all produce the same failure message 487, so the receiver cannot
 * tell them apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryCompanyAdminsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：查询公司管理员列表
 */

public class QueryCompanyAdminsRunnable extends BusinessRunnable {
    private Handler mHandler;

    public QueryCompanyAdminsRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(487);
            return;
        }
        QueryCompanyAdminsEntity entity = HttpExecutorManager.queryCompanyAdmins();
        if (entity == null) {
            mHandler.sendEmptyMessage(487);
            return;
        }
        // A new Message is built here rather than obtained from the Handler. sendMessage sets its
        // target before queueing.
        Message msg = new Message();
        if (entity.getCode() == 0) {
            msg.what = 486;
            msg.obj = entity.getAdminList();
        } else {
            msg.what = 487;
        }
        mHandler.sendMessage(msg);
    }
}
