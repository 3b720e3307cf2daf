/*
 * Posts an answer to a live-room question through HttpExecutorManager.answerQuestion and reports
 * the result to the Handler. On code 0 it builds a Q&A message object from the server's seq, body,
 * message id and timestamp and sends it as 1202. A null reply sends 781, any other code sends
 * 1203, and a missing login sends 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomAnswerEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LiveRoomAnswerRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private int mMsgType;
    private String mQuestionId;
    private String mBody;

    public LiveRoomAnswerRunnable(Handler handler, String roomId, int msgType, String questionId,
            String body) {
        mHandler = handler;
        mRoomId = roomId;
        mMsgType = msgType;
        mQuestionId = questionId;
        mBody = body;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        LiveRoomAnswerEntity entity = HttpExecutorManager.answerQuestion(mRoomId, mMsgType, mQuestionId,
                mBody);

        /* failure */
        if (null == entity) {
            mHandler.sendEmptyMessage(781);
            return;
        }

        /* success */
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1202;
            // The trailing true marks this as the answer side; the question runnable passes false.
            // The body is the one echoed by the server, not mBody.
            msg.obj = MessageFactory.createQaMessage(entity.getSeq(), entity.getBody(), entity.getMsgId(),
                    entity.getTimestamp(), true);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1203);
        }
    }
}
