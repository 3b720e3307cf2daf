/*
 * Deletes a comment on a dynamic state over HTTP and reports to the Handler: 194 with the original
 * comment bean on success, or 195 with a text reason as obj otherwise. The state id and comment id
 * are copied out of the bean when the runnable is built, so later changes to the bean do not
 * change the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveCommentEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class DelCommentRunnable extends BusinessRunnable{

    private Handler mHandler;
    private long mCmtId;
    private String mStatusUid;
    private long mStatusId;
    private DynamicStateCommentBean mBean;

    public DelCommentRunnable(Handler handler, String statusUid, DynamicStateCommentBean dynamicState) {
        mHandler = handler;
        mBean = dynamicState;
        mStatusUid = statusUid;
        mCmtId = dynamicState.getCommentId();
        mStatusId = dynamicState.getStateId();
    }

    @Override
    public void run() {
        // A plain new Message, not one obtained from the handler, so it is delivered with
        // mHandler.sendMessage rather than sendToTarget.
        Message message = new Message();
        if (!SnApp.getApplication().isLoginOK()) {
            message.what = 195;
            message.obj = SnApp.getAppContext().getString(R.string.fail_to_delete);
            mHandler.sendMessage(message);
            return;
        }
        RemoveCommentEntity entity = HttpExecutorManager.removeComment(mStatusId, mStatusUid, mCmtId);
        if (entity == null) {
            message.what = 195;
            message.obj = SnApp.getAppContext().getString(R.string.fail_to_delete);
        } else {
            if (entity.getCode() == 0) {
                message.what = 194;
                message.obj = mBean;
            } else {
                message.what = 195;
                // When the server rejects the request, the server's own message text replaces the
                // local fail_to_delete string.
                message.obj = entity.getMessage();
            }
        }
        mHandler.sendMessage(message);
    }

}
