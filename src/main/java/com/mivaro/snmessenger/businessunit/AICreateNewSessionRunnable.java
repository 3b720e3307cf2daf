/*
 * Asks the server, through HttpExecutorManager.createNewSession, for a new session for the stored
 * code and reports the result through the Handler. Message 1617 carries the returned entity when
 * its code is zero. Every other outcome, including no login or a null response, sends the empty
 * message 1616.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 智能客服 —— 创建新会话
 */
public class AICreateNewSessionRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mIsrvCode;

    public AICreateNewSessionRunnable(Handler handler, String isrvCode) {
        mHandler = handler;
        mIsrvCode = isrvCode;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1616);
            return;
        }

        EmptyHttpEntity httpEntity = HttpExecutorManager.createNewSession(mIsrvCode);
        if (httpEntity == null) {
            mHandler.sendEmptyMessage(1616);
            return;
        }

        // Only a zero code passes the entity on; a non-zero code sends empty 1616, so the receiver
        // never sees that response.
        if (httpEntity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1617;
            msg.obj = httpEntity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1616);
        }
    }

}
