/*
 * Sends a like, unlike or reply-like action for a status and comment on a worker thread, choosing
 * the action by ProgressType. It reports 1601 with the entity, 674 for status code 999, and 100
 * for a missing login or a non-zero business code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class PraiseAndThumbsRunnable extends BusinessRunnable {

    private Handler mHandler;
    private final long mStatusId;
    private final long mCommentId;
    private final HttpPraiseAndThumbsTask.ProgressType mType;

    /**
     * 点赞/取消点赞/回复赞
     * 
     * @param handler
     * @param statusId  微报告id
     * @param commentId 点赞id
     * @param type      点赞类型
     */
    public PraiseAndThumbsRunnable(Handler handler, long statusId, long commentId,
            HttpPraiseAndThumbsTask.ProgressType type) {
        this.mHandler = handler;
        this.mStatusId = statusId;
        this.mCommentId = commentId;
        this.mType = type;
    }

    @Override
    public void run() {
        // Message 100 is shared by the missing-login case and a failed business code below.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        PraiseAndThumbsEntity entity = HttpExecutorManager.progressPraiseAndThumbs(mStatusId, mCommentId, mType);
        // The 999 status check comes before the business code, so a 999 response gives 674 even
        // when its code is also non-zero.
        if (null != entity && entity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(674);
            return;
        }
        // A null entity passes both checks, so the receiver gets 1601 with a null obj and must
        // check it.
        if (null != entity && entity.getCode() != 0) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 1601;
        message.obj = entity;
        mHandler.sendMessage(message);
    }

}
