/*
 * Fetches the user's identity token entity and posts it to the handler as what 814 when the code
 * is 0, or as an empty 815 otherwise.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetUserIdentityTokenEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetUserIdentityTokenRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetUserIdentityTokenRunnable(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // A missing login or a null response sends nothing at all. The handler hears from this
            // task only when a response arrives.
            return;
        }
        GetUserIdentityTokenEntity entity = HttpExecutorManager.getUserIdentityToken();
        if (entity == null) {
            return ;
        }
        if (entity.getCode() == 0) {
            Message message = new Message();
            message.obj = entity;
            message.what = 814;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(815);
        }
    }
}
