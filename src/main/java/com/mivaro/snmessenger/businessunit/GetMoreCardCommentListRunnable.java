/*
 * Loads a further page of comments for a card node and approver. The page size and page number are
 * strings passed unchanged to the HTTP call. It posts the entity as message 1621, or an empty 1620
 * when the response is null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMoreCardCommentListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMoreCardCommentListRunnable extends BusinessRunnable {
    private final String nodeId;
    private final String approverId;
    private final String pageSize;
    private final String pageNo;
    private final Handler mHandler;

    public GetMoreCardCommentListRunnable(String nodeId, String approverId, String pageSize, String pageNo, Handler handler) {
        this.nodeId = nodeId;
        this.approverId = approverId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        // When the user is not logged in, the task returns without sending any message, so the
        // Handler gets no reply for that request.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetMoreCardCommentListEntity entity = HttpExecutorManager.getMoreCardCommentList(nodeId, approverId, pageSize, pageNo);
        if (entity == null) {
            mHandler.sendEmptyMessage(1620);
            return;
        }
        Message message = new Message();
        message.obj = entity;
        message.what = 1621;
        mHandler.sendMessage(message);
    }
}
