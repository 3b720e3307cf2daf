/*
 * Fetches one page of comments for a status id, passing the page number and type to the request
 * unchanged. Code 0 posts 603 with the whole StatusGetCommentsEntity as obj. A logged-out user, a
 * null reply or a non-zero code each send the empty message 604.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.StatusGetCommentsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：门户查询评论
 */
public class StatusGetCommentsRunnable extends BusinessRunnable {
    private Handler mHandler;
    private final long mStatusId;
    /**
     * Holds the page number exactly as the caller gave it; no paging arithmetic happens in this
     * runnable.
     */
    private final int pageNo;
    private final int mType;

    public StatusGetCommentsRunnable(final Handler h, final long statusId, final int pageNumb, final int type) {
        this.mHandler = h;
        this.mStatusId = statusId;
        this.pageNo = pageNumb;
        this.mType = type;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(604);
            return;
        }

        StatusGetCommentsEntity entity = HttpExecutorManager.statusGetComments(mStatusId, pageNo, mType);

        if (entity == null) {
            mHandler.sendEmptyMessage(604);
            return;
        }

        if (entity.getCode() == 0) {
            Message msg = new Message();
            msg.what = 603;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(604);
        }
    }
}
