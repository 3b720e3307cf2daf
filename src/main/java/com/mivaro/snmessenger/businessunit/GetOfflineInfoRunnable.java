/*
 * Fetches offline info for a request id, with no login check, and reports through the Handler.
 * Code 0 sends 275 with the entity. Any other result sends 276 with the cause in arg1. Code 454
 * also records the message's sequence as recalled for the session and broadcasts a rollback
 * notification for the message id.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetOfflineInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.util.UiUtils;

public class GetOfflineInfoRunnable extends BusinessRunnable {

    private String TAG = GetOfflineInfoRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mRequestId;
    private String mSessionId;
    private MessageBean mMessageBean;

    public GetOfflineInfoRunnable(Handler handler, String requestId, String roomId, MessageBean messageBean) {
        this.mHandler = handler;
        this.mRequestId = requestId;
        this.mSessionId = roomId;
        this.mMessageBean = messageBean;
    }

    @Override
    public void run() {
        GetOfflineInfoEntity entity = HttpExecutorManager.getOfflineInfo(mRequestId);
        Message message = new Message();
        if (entity == null) {
            LogX.w(TAG, "Get offline info failed.No response.");
            message.what = 276;
            // Integer.MIN_VALUE in arg1 marks a missing response, which keeps it apart from the
            // server codes stored in arg1 below.
            message.arg1 = Integer.MIN_VALUE;
        } else {
            int code = entity.getCode();
            if (code == 0) {
                message.what = 275;
                message.obj = entity;
            } else {
                message.what = 276;
                if (code == 1) {
                    LogX.w(TAG, "Get offline info failed.Server error");
                } else if (code == 400) {
                    LogX.w(TAG, "Get offline info failed.No request id");
                } else if (code == 454) {
                    // With no message bean on code 454, the task returns early, so no 276 message
                    // is sent in that case.
                    if (null == mMessageBean) {
                        return;
                    }
                    // Only a positive sequence is merged into the recall record. The rollback
                    // broadcast is sent whatever the sequence is.
                    if (mMessageBean.getSeq() > 0) {
                        LogicUtils.mergeRecallSeqToDb(mSessionId, mMessageBean.getSeq());
                    }
                    UiUtils.broadcastRollbackFileNotification(mSessionId, mMessageBean.getId());
                }
                message.arg1 = code;
            }
        }
        mHandler.sendMessage(message);
    }
}
