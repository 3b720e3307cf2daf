/*
 * Sets a room to-do's state on the server: completed for everyone, completed only for the current
 * user, or back to pending. It reports 1557 on success and 1556 on a null response or nonzero
 * code. When not logged in it sends 100 instead and makes no request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CompleteRoomToDoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 完成待办提醒
 */
public class CompleteRoomTodoRunnable extends BusinessRunnable {
    /** 完成 */
    public static final int TODO_TYPE_COMPLETE = 0;
    /** 仅本人完成 */
    public static final int TODO_TYPE_COMPLETE_ONLY_ME = 1;
    /** 待处理 */
    public static final int TODO_STATUS_REBOOT = 0;
    /** 已完成 */
    public static final int TODO_STATUS_COMPLETE = 1;

    private Handler mHandler;
    private String mTid;
    private int mType;
    private int mStatus;

    /**
     * @param tid 待办Id
     * @param type 待办类型，完成或者仅本人完成
     * @param status 待办状态，待处理或者已完成
     */
    public CompleteRoomTodoRunnable(Handler handler, String tid, int type, int status) {
        mHandler = handler;
        mTid = tid;
        mType = type;
        mStatus = status;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        CompleteRoomToDoEntity entity = HttpExecutorManager.completeRoomToDo(mTid, mType, mStatus);
        if (entity == null) {
            mHandler.sendEmptyMessage(1556);
            return;
        }
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1557;
            // type and status are echoed in arg1 and arg2 so the receiver knows which action
            // succeeded. For example, type 1 with status 1 arrives as 1557 with arg1 = 1 and arg2
            // = 1.
            msg.arg1 = mType;
            msg.arg2 = mStatus;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1556);
        }
    }
}
