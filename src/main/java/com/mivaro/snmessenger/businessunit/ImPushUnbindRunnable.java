/*
 * Removes this device's push binding on the server and reports 964 on success or 965 otherwise.
 * Not being logged in, a null response and a non-zero code all give 965, and the handler may be
 * null, in which case nothing is reported.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ImPushUnbindEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 终端与服务端解除绑定关系
 * <br>Handler 消息创建:
 * <br> msg.what unbind成功消息: 964
 * <br> msg.what unbind失败消息: 965
 */
public class ImPushUnbindRunnable extends BusinessRunnable{

    private Handler mHandler;

    public ImPushUnbindRunnable(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            // 未登陆
            if(mHandler!=null) {
                mHandler.sendEmptyMessage(965);
            }
            return;
        }

        // No local state is changed on success: only the message is sent.
        final ImPushUnbindEntity entity =
                HttpExecutorManager.imPushUnbind();
        if (null == entity) {
            //失败
            if(mHandler!=null) {
                mHandler.sendEmptyMessage(965);
            }
            return;
        }

        final Message msg = new Message();
        if (entity.getCode() == 0) {//成功
            //拼接消息
            msg.what = 964;
        } else {
            msg.what = 965;
        }

        if(mHandler!=null) {
            mHandler.sendMessage(msg);
        }
    }
}
