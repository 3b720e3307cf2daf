/*
 * Deletes a card comment over HTTP and reports 1625 with the comment id as obj, or 1624 on
 * failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteCardCommentRunnable extends BusinessRunnable {

    /**
     * Both fields are final and set only in the constructor, whose argument order puts commentId
     * before the handler.
     */
    private final Handler mHandler;
    private final String commentId;

    /**
     * @param commentId 评论id
     * @param handler   结果回调
     */
    public DeleteCardCommentRunnable(String commentId, Handler handler) {
        this.commentId = commentId;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        // When not logged in, failure (1624) is sent to the handler.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1624);
            return;
        }
        // Only a null return counts as failure; the returned entity's code is not read, so any
        // non-null response is reported as 1625.
        if (HttpExecutorManager.deleteCardComment(commentId) == null) {
            mHandler.sendEmptyMessage(1624);
        } else {
            Message message = new Message();
            message.what = 1625;
            message.obj = commentId;
            mHandler.sendMessage(message);
        }
    }
}
