/*
 * Sends the new face status flag to the server and reports back through the Handler: 605 with the
 * flag in obj on code 0, otherwise 606, which also covers the offline case and a null response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateFaceStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UpdateFaceStatusRunnable extends BusinessRunnable {
    private Handler mHandler;
    private boolean mFaceStatus;

    public UpdateFaceStatusRunnable(final Handler handler, final boolean faceStatus) {
        mHandler = handler;
        mFaceStatus = faceStatus;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(606);
            return;
        }
        UpdateFaceStatusEntity result = HttpExecutorManager.updateFaceStatus(mFaceStatus);
        if (result == null) {
            mHandler.sendEmptyMessage(606);
            return;
        }
        // The Message is filled in once the code is known; only success attaches the autoboxed
        // boolean, so failure messages carry no payload.
        Message msg = new Message();
        if (result.getCode() == 0) {
            msg.what = 605;
            msg.obj = mFaceStatus;
        } else {
            msg.what = 606;
        }
        mHandler.sendMessage(msg);
    }
}
