/*
 * Deletes a wd file on the server by request ID and reports to a Handler: 100 when not logged in,
 * 1304 when the response code is 0, and 1305 for a null response or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteWdFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 删除wd文件
 * 
 */
public class DeleteWdFileRunnable  extends BusinessRunnable{

    private Handler mHandler;
    private String mRequestId;

    public DeleteWdFileRunnable(Handler handler, String requestId) {
        mHandler = handler;
        mRequestId = requestId;
    }

    @Override
    public void run() {
        Message msg = null;
        DeleteWdFileEntity result;
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
            result = HttpExecutorManager.deleteWdFile(mRequestId);
        // The message is obtained before the result is checked, so each branch only sets what, and
        // none of them attaches an obj.
        msg = mHandler.obtainMessage();
        if (result == null) {
            msg.what = 1305;
        } else if (result.getCode() == 0) {
            msg.what = 1304;
        } else {
            msg.what = 1305;
        }
        mHandler.sendMessage(msg);
    }
}
