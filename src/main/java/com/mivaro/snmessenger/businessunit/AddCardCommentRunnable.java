/*
 * Submits a comment for a card node on behalf of an approver and tells the Handler the outcome. It
 * sends 1623 once the call returns anything non-null, and 1622 when not logged in or when the call
 * returns null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 添加卡片评论
 */
public class AddCardCommentRunnable extends BusinessRunnable {

    private final String nodeId;
    private final String approverId;
    private final String comment;
    private final Handler mHandler;

    public AddCardCommentRunnable(String nodeId,String approverId,String comment,Handler handler){
        this.nodeId = nodeId;
        this.approverId = approverId;
        this.comment = comment;
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1622);
            return;
        }
        // Any non-null result counts as accepted; no code on the returned object is inspected
        // here.
        if (HttpExecutorManager.addCardComment(nodeId, approverId, comment) == null) {
            mHandler.sendEmptyMessage(1622);
            return;
        }
        // The message is built fresh and carries no payload, only the 1623 code.
        Message msg = new Message();
        msg.what= 1623;
        mHandler.sendMessage(msg);
    }

}
