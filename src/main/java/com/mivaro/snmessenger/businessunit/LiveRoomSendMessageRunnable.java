/*
 * Sends a chat message into a live room over HTTP and reports to the Handler. It sends 100 without
 * login and 780 with a barrage message object when the reply code is 0. Both a null reply and any
 * other code send 781.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomSendMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LiveRoomSendMessageRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private int mMsgType;
    private String mBody;

    public LiveRoomSendMessageRunnable(Handler handler, String roomId, int msgType, String body) {
        mHandler = handler;
        mRoomId = roomId;
        mMsgType = msgType;
        mBody = body;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        LiveRoomSendMessageEntity entity = HttpExecutorManager.sendMessage(mRoomId, mMsgType, mBody);

        /* failure */
        if (null == entity) {
            mHandler.sendEmptyMessage(781);
            return;
        }

        /* success */
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 780;
            // Unlike the question and answer runnables, the barrage text is the locally held
            // mBody; only the sequence number is taken from the reply.
            msg.obj = MessageFactory.createBarrageMessage(entity.getSeq(), mBody);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(781);
        }
    }
}
