/*
 * Sends a like for a speaker in a room on a worker thread and reports to a Handler. The handler
 * gets 100 when not logged in, 785 when the request returns null or a non-zero code, and 784 on
 * code 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GiveLikeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GiveLikeRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private String mSpeakerId;

    public GiveLikeRunnable(Handler handler, String roomId, String speakId) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mSpeakerId = speakId;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GiveLikeEntity entity = HttpExecutorManager.giveLike(mRoomId, mSpeakerId);
        if(entity == null) {
            mHandler.sendEmptyMessage(785);
            return;
        }

        if(entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 784;
            // With 784, arg1 carries the reply's success value and obj carries a like message
            // built from the app context.
            msg.arg1 = entity.getSuccess();
            msg.obj = MessageFactory.createLikeMessage(SnApp.getAppContext());
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(785);
        }

    }

}
