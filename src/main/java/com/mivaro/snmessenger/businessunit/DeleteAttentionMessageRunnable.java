/*
 * Deletes attention messages on the server in one of three modes and tells the Handler the result.
 * Not being logged in sends 100, and a null response or nonzero code sends 1018. Success sends
 * 1019 with the id as obj and the type as arg1.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DeleteAttentionMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class DeleteAttentionMessageRunnable extends BusinessRunnable {

    /**
     * Mode values passed straight to deleteAttentionMessage as its type argument.
     */
    public static int TYPE_DELETE_ALL = 1;
    public static int TYPE_DELETE_READ = 2;
    public static int TYPE_DELETE_ONE = 3;

    private Handler mHandler;
    private String mId;
    private int mType;

    /**
     * Passes a null id, which is then also what the success message carries as obj.
     */
    public DeleteAttentionMessageRunnable(Handler handler, int type) {
        this(handler, type, null);
    }

    public DeleteAttentionMessageRunnable(Handler handler, int type, String id) {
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
        DeleteAttentionMessageEntity entity = HttpExecutorManager.deleteAttentionMessage(mType, mId);
        if (entity == null) {
            mHandler.sendEmptyMessage(1018);
            return;
        }
        if (entity.getCode() == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 1019;
            message.obj = mId;
            message.arg1 = mType;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(1018);
        }
    }

}
