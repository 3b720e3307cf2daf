/*
 * Requests a page of the user's blog status list and posts the result to a Handler. The login
 * check, the HTTP call and the code check run in that order, and any failure stops the run with
 * message 1610. A successful GetSquareStatusEntity goes out as 1611 with the pull-down flag in
 * arg1. The error text comes from getDesc here, not from getMessage as in the sibling list
 * runnables.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class GetBlogMyStatusListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String userId;
    private int pageNo;
    private int type;
    private int pageSize;
    private boolean isPullDown;

    /**
     * Arguments arrive as pageNo, pageSize, type, but the HTTP call below takes them as pageNo,
     * pageSize, userId, type.
     */
    public GetBlogMyStatusListRunnable(Handler handler, String userId, int pageNo, int pageSize, int type, boolean isPullDown) {
        mHandler = handler;
        this.userId = userId;
        this.pageNo = pageNo;
        this.type = type;
        this.pageSize = pageSize;
        this.isPullDown = isPullDown;
    }

    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1610;
            mHandler.sendMessage(msg);
            return;
        }

        GetSquareStatusEntity entity = HttpExecutorManager.blogGetMyStatusListReq(pageNo, pageSize, userId, type);
        if (entity == null) {
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            msg.what = 1610;
            mHandler.sendMessage(msg);
            return;
        }

        // On a server-side failure the entity's description is forwarded so the receiver can show
        // the server's reason.
        if (entity.getCode() != 0) {
            msg.obj = entity.getDesc();
            msg.what = 1610;
            mHandler.sendMessage(msg);
            return;
        }

        msg.what = 1611;
        msg.obj = entity;
        msg.arg1 = isPullDown ? 1 : 0;
        mHandler.sendMessage(msg);
    }
}
