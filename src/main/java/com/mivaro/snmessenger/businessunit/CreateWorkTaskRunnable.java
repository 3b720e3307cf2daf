/*
 * Sends a new work-collaboration task with all its fields to the server and reports to the
 * Handler. A zero code sends 1633 with the EmptyHttpEntity as obj; anything else sends 1632, which
 * is also the code used when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * @describe 创建工作协同任务
 */
public class CreateWorkTaskRunnable extends BusinessRunnable {
    /**
     * Only the handler is final; the task fields are set once in the constructor and passed
     * unchanged to createWorkTask.
     */
    private final Handler mHandler;
    private String taskId;
    private String content;
    private int priority;
    private String creator;
    private String taskOwner;
    private String taskFollower;
    /**
     * Held as a long while warnTime is a String; both are forwarded as given, with no conversion.
     */
    private long endTime;
    private String warnTime;
    private String files;
    private String sessionId;

    public CreateWorkTaskRunnable(Handler handler, String taskId, String content, int priority, String creator, String taskOwner, String taskFollower, long endTime, String warnTime, String files, String sessionId) {
        mHandler = handler;
        this.taskId = taskId;
        this.content = content;
        this.priority = priority;
        this.creator = creator;
        this.taskOwner = taskOwner;
        this.taskFollower = taskFollower;
        this.endTime = endTime;
        this.warnTime = warnTime;
        this.files = files;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // When not logged in this reports failure to the handler and returns.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1632);
            return;
        }
        EmptyHttpEntity entity = HttpExecutorManager.createWorkTask(taskId, content, priority, creator, taskOwner, taskFollower, endTime, warnTime, files, sessionId);
        // A null entity and a nonzero code both end in 1632, so the receiver can't tell them
        // apart.
        if (entity != null && entity.getCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 1633;
            message.obj = entity;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1632);
        }
    }
}
