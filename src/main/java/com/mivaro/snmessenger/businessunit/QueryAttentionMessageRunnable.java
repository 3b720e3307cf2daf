/*
 * Loads one page of attention messages from a start time and reports through the Handler. It sends
 * 1044 when logged out, 1045 when the response is null or its code is nonzero, and 1046 with the
 * entity list on code 0. It follows the same request-and-report path as the @-message query, but
 * uses its own message codes.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryAttentionMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能描述：查询关注消息
 */
public class QueryAttentionMessageRunnable extends BusinessRunnable {

    private Handler mHandler;
    private long mStartTime;
    /**
     * A page size of 20 is sent with every request.
     */
    private int DEFAULT_PAGE_SIZE = 20;

    public QueryAttentionMessageRunnable(Handler mHandler, long startTime) {
        this.mHandler = mHandler;
        this.mStartTime = startTime;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1044);
            return;
        }

        QueryAttentionMessageEntity entity = HttpExecutorManager.queryAttentionMessage(mStartTime, DEFAULT_PAGE_SIZE);
        if (entity == null) {
            mHandler.sendEmptyMessage(1045);
        } else {
            if ( entity.getCode() == 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1046;
                msg.obj = entity.getEntities();
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(1045);
            }
        }
    }
}
