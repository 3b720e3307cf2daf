/*
 * Sends a Duu message after a login check and turns the server reply into a Handler code. A
 * NewDuuSessionNotifyEntity with a body is saved through DuuMessageStorage and reported as 1102.
 * An ErrorEntity gives 1103, or 1113 when its code is 1307. A logged-out client, a null reply or
 * any other reply type gives 1103. Each path sends exactly one message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 发送Duu消息
 */
public class SendDuuMessageRunnable extends BusinessRunnable {
    private static final String TAG = SendDuuMessageRunnable.class.getSimpleName();
    private Handler mHandler;
    private DuuMessageEntity mEntity;

    public SendDuuMessageRunnable(Handler handler, DuuMessageEntity entity) {
        mHandler = handler;
        mEntity = entity;
    }

    @Override
    public void run() {
        // Checked before the connection is fetched, so no request goes out while logged out.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1103);
            return;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        ProtocolEntity protocolEntity = connection.sendDuuMessage(mEntity);
        if (protocolEntity == null) {
            mHandler.sendEmptyMessage(1103);
            return;
        }
        if (protocolEntity instanceof NewDuuSessionNotifyEntity) {
            NewDuuSessionNotifyEntity entity = (NewDuuSessionNotifyEntity) protocolEntity;
            DuuMessageBx duuMessage = entity.getMessageBx();
            // With no body, nothing is stored and 396 is sent.
            if (duuMessage == null) {
                LogX.w(TAG, "send duu message ---- duu session is null.");
                mHandler.sendEmptyMessage(396);
            } else {
                DuuMessageStorage.addOrUpdateDuuMessage(duuMessage);
                mHandler.sendEmptyMessage(1102);
            }
        } else if (protocolEntity instanceof ErrorEntity) {
            ErrorEntity err = (ErrorEntity) protocolEntity;
            // obtainMessage sets mHandler as the target; what defaults to 1103 and is changed only
            // for error code 1307.
            Message msg = mHandler.obtainMessage();
            msg.what = 1103;
            if (err.getCode() == 1307) {
                msg.what = 1113;
            }
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1103);
        }

    }

}
