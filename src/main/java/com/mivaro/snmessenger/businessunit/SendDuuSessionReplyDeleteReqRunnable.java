/*
 * Asks the server to delete Duu session replies up to a sequence number and, on success, records
 * the delete sequence locally. A logged-out client, a null reply or an ErrorEntity gives 1207. Any
 * other reply is cast to DuuSessionReplyDeleteNotifyEntity and gives 1206 after storage is
 * updated.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyDeleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 删除已读确认消息
 */
public class SendDuuSessionReplyDeleteReqRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mSessionId;
    private long mSeq;

    public SendDuuSessionReplyDeleteReqRunnable(Handler handler, String sessionId, long seq) {
        mHandler = handler;
        mSessionId = sessionId;
        mSeq = seq;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1207);
            return;
        }
        ProtocolEntity responseEntity = ProtocolEngine.getInstance().getConnection().sendDuuSessionReplyDeleteReq(mSessionId, mSeq);
        if (responseEntity == null || responseEntity instanceof ErrorEntity) {
            mHandler.sendEmptyMessage(1207);
        } else {
            DuuSessionReplyDeleteNotifyEntity entity = (DuuSessionReplyDeleteNotifyEntity) responseEntity;
            // Stores the session id and delete seq taken from the server reply, not mSessionId and
            // mSeq, so the local record follows what the server confirmed.
            DuuMessageStorage.updateDuuMessageDeleteSeq(entity.getSessionId(), entity.getDeleteSeq());
            mHandler.sendEmptyMessage(1206);
        }
    }

}
