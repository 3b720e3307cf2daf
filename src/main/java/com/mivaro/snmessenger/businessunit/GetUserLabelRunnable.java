/*
 * Fetches the labels of the user whose id was given and posts the entity to the handler as what
 * 699 when the code is 0. A missing login, a null response and a non-zero code all send an empty
 * 700, so the handler cannot tell these failures apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetUserLabelEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetUserLabelRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserId;

    public GetUserLabelRunnable(Handler handler, String userId) {
        mHandler = handler;
        mUserId = userId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(700);
            return;
        }
        final GetUserLabelEntity entity = HttpExecutorManager.getUserLabel(mUserId);
        if (entity == null) {
            mHandler.sendEmptyMessage(700);
            return;
        }
        if (entity.getCode() == 0) {
            Message msg = new Message();
            msg.what = 699;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(700);
        }
    }
}
