/*
 * Sends a question to a live room via HttpExecutorManager.askQuestion on a worker and reports to
 * the Handler. It sends 100 without login, 781 on a null reply, 1201 on a non-zero code, and 1200
 * with a Q&A message object on code 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomQuestionEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 直播提问
 */
public class LiveRoomQuestionRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;
    private int mMsgType;
    private String mBody;

    public LiveRoomQuestionRunnable(Handler handler, String roomId, int msgType, String body) {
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

        LiveRoomQuestionEntity entity = HttpExecutorManager.askQuestion(mRoomId, mMsgType, mBody);

        /* failure */
        if (null == entity) {
            mHandler.sendEmptyMessage(781);
            return;
        }

        /* success */
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1200;
            // Passes false as the last flag, where the answer runnable passes true. The seq, body,
            // message id and timestamp all come from the server reply rather than from the fields
            // set in the constructor.
            msg.obj = MessageFactory.createQaMessage(entity.getSeq(), entity.getBody(), entity.getMsgId(),
                    entity.getTimestamp(), false);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1201);
        }
    }
}
