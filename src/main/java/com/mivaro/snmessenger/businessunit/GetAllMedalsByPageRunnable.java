/*
 * Fetches one page of medals for the logged-in account over HTTP and reports to the caller's
 * Handler. A non-null response with code 0 is sent as 1424, with the entity as obj. A null
 * response or a non-zero code sends an empty 1423, while being logged out sends an empty 100
 * instead.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetAllMedalsByPageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 分页获取勋章列表
 */
public class GetAllMedalsByPageRunnable extends BusinessRunnable {

    public static final int TYPE_MEDAL_LIST = 0;
    public static final int TYPE_HEAD_OBJECT_LIST = 1;
    private Handler mHandler;
    private int mPageNo;
    private int mPageSize;

    public GetAllMedalsByPageRunnable(Handler handler, int pageNo, int pageSize) {
        mHandler = handler;
        mPageNo = pageNo;
        mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(100);
            return;
        }
        // The uid is read from LoginAccountManager when the task runs, and the second argument is
        // fixed at 1. mPageNo and mPageSize are passed through unchanged.
        GetAllMedalsByPageEntity allMedalsByPageEntity = HttpExecutorManager.getAllMedalsByPage(LoginAccountManager.getAccount().getUid(), 1, mPageNo, mPageSize);
        if (allMedalsByPageEntity != null && allMedalsByPageEntity.getCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 1424;
            message.obj = allMedalsByPageEntity;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1423);
        }


    }
}
