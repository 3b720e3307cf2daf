/*
 * Posts a comment on a work task over HTTP, with a request id and a file name and size, and
 * reports to a Handler. Code 0 sends what 1641 with the EmptyHttpEntity as obj. Logged out, a null
 * response or any other code each send an empty 1640. Every field is final, so each instance
 * carries exactly one request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新增工作任务评论功能
 */

public class AddWorkTaskCommentRunnable extends BusinessRunnable {

    /**
     * Must be non-null: every path in run sends to it.
     */
    private final Handler mHandler;
    private final String taskId;
    private final String comment;
    private final String requestId;
    private final String fileName;
    private final long fileSize;

    public AddWorkTaskCommentRunnable(Handler handler, String
            taskId, String comment, String requestId, String fileName, long fileSize) {
        mHandler = handler;
        this.taskId = taskId;
        this.comment = comment;
        this.requestId = requestId;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        // When logged out the handler gets failure (1640), like the other runnables here.
        if (SnApp.getApplication().isLoginOK()) {
            final EmptyHttpEntity entity = HttpExecutorManager.addWorkTaskComment
                    (taskId, comment, requestId, fileName, fileSize);
            // The null check comes before getCode, so a missing response falls through to 1640.
            if (entity != null && entity.getCode() == 0) {
                // 添加评论成功
                final Message message = mHandler.obtainMessage();
                message.what = 1641;
                message.obj = entity;
                mHandler.sendMessage(message);

            } else {
                mHandler.sendEmptyMessage(1640);
            }
        } else {
            mHandler.sendEmptyMessage(1640);
        }
    }
}
