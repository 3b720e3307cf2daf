/*
 * Deletes an office location by id over HTTP. Not being logged in, a null response and a nonzero
 * code all send 657; success sends 656 with the id as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteOfficeLocationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteOfficeLocationRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mId;

    public DeleteOfficeLocationRunnable(Handler handler, String id) {
        mHandler = handler;
        mId = id;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(657);
            return;
        }
        DeleteOfficeLocationEntity entity = HttpExecutorManager.deleteOfficeLocation(mId);
        // The early return keeps the code check below from running on a null entity.
        if (entity == null) {
            mHandler.sendEmptyMessage(657);
            return;
        }
        if (entity.getCode() == 0) {
            // Carries the id so the receiver can tell which location was deleted.
            Message message = new Message();
            message.obj = mId;
            message.what = 656;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(657);
        }
    }

}
