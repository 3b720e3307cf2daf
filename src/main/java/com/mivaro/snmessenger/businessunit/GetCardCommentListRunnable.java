/*
 * Requests the comment list for a card and posts the response to a Handler as 1619, or an empty
 * 1618 when the response is null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetCardCommentListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取名片评论列表
 */
public class GetCardCommentListRunnable extends BusinessRunnable {

    private final String cardId;
    private final String pageSize;
    private final Handler mHandler;

    public GetCardCommentListRunnable(String cardId, String pageSize, Handler mHandler) {
        this.cardId = cardId;
        this.pageSize = pageSize;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        // When login is not confirmed the run returns without sending anything, so the handler
        // gets neither message.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        GetCardCommentListEntity entity = HttpExecutorManager.getCardCommentList(cardId, pageSize);
        if (entity == null) {
            mHandler.sendEmptyMessage(1618);
            return;
        }
        // Any non-null entity is reported as 1619 whatever its code, so the receiver has to
        // inspect the entity itself.
        Message msg = new Message();
        msg.obj = entity;
        msg.what = 1619;
        mHandler.sendMessage(msg);

    }
}
