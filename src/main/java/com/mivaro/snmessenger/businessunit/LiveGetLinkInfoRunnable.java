/*
 * Runs as a BusinessRunnable that fetches live link info for one share id over HTTP and reports
 * the outcome to the caller's Handler as a message code, with the returned entity attached only
 * when the reply code is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveGetLinkInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LiveGetLinkInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mShareId;

    public LiveGetLinkInfoRunnable(Handler handler, String shareId) {
        mHandler = handler;
        mShareId = shareId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Without a login the request is never made; only 1000 is sent.
            mHandler.sendEmptyMessage(1000);
            return;
        }

        LiveGetLinkInfoEntity entity = HttpExecutorManager.liveGetLinkInfoTask(mShareId);

        /* failure */
        if (null == entity) {
            mHandler.sendEmptyMessage(998);
            return;
        }

        Message msg = mHandler.obtainMessage();
        // Code 0 is the only success. Any other code falls back to 998, the same empty message a
        // null entity produces.
        if (entity.getCode() == 0) {
            msg.what = 999;
            msg.obj = entity;
        }
        else{
            msg.what = 998;
        }
        mHandler.sendMessage(msg);
    }

}
