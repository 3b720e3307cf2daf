/*
 * Sends a prepared ding message over the protocol connection and reports 395 or 396 to the
 * Handler. If the reply carries a DingMessageBx, that session is stored through DingMessageStorage
 * before 395 is sent. A null reply, or a reply without a message body, gives 396. No login check
 * is made before sending.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 发送叮消息
 */
public class SendDingMessageRunnable extends BusinessRunnable {
    private static final String TAG = SendDingMessageRunnable.class.getSimpleName();
    private Handler mHandler;
    private DingMessageEntity mEntity;

    public SendDingMessageRunnable(Handler handler, DingMessageEntity entity) {
        mHandler = handler;
        mEntity = entity;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        NewDingSessionNotifyEntity entity = connection.sendDingMessage(mEntity);
        if (entity != null) {
            DingMessageBx dingSession = entity.getMessageBx();
            // A reply without a body is handled like no reply, and nothing is stored.
            if (dingSession == null) {
                LogX.w(TAG, "send ding message ---- ding session is null.");
                mHandler.sendEmptyMessage(396);
                return;
            }
            DingMessageStorage.addOrUpdateDingMessage(dingSession);
            mHandler.sendEmptyMessage(395);
        } else {
            mHandler.sendEmptyMessage(396);
        }

    }

}
