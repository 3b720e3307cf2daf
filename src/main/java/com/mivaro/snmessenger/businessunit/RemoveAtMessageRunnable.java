/*
 * Removes @ messages on the server over HTTP, in a mode picked by type, and reports back to the
 * caller's Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveAtMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveAtMessageRunnable extends BusinessRunnable {

    /**
     * Values for the type argument, passed unchanged to removeAtMessage and echoed back in arg1.
     */
    public static int TYPE_DELETE_ONE = 1;
    public static int TYPE_DELETE_READ = 2;
    public static int TYPE_DELETE_ALL = 3;
    private Handler mHandler;
    private int mType;
    private String mId;

    public RemoveAtMessageRunnable(Handler handler, int type) {
        // The two-argument form passes a null id through to removeAtMessage.
        this(handler, type, null);
    }

    public RemoveAtMessageRunnable(Handler handler, int type, String id) {
        mHandler = handler;
        mType = type;
        mId = id;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        RemoveAtMessageEntity entity = HttpExecutorManager.removeAtMessage(mType, mId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1026);
            return;
        }
        // Success echoes the id in obj and the type in arg1, so the handler sees what was removed.
        // A null reply or non-zero code sends an empty 1026, and being logged out sends 100.
        if (entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1027;
            msg.obj = mId;
            msg.arg1 = mType;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1026);
        }
    }
}
