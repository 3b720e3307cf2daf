/*
 * Pages through a virtual group's quit records over HTTP and reports them to the caller's Handler.
 * The constructor takes the session id plus a last id and page size, which run passes unchanged to
 * HttpExecutorManager.quitRecords.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QuitRecordsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 虚拟群退群记录
 */

public class QuitRecordsRunnable extends BusinessRunnable {
    private static final String TAG = QuitRecordsRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mSessionId;
    private long mLastId;
    private int mSize;

    public QuitRecordsRunnable(Handler handler, String sessionId, long lastId, int size) {
        mHandler = handler;
        mSessionId = sessionId;
        mLastId = lastId;
        mSize = size;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(473);
            return;
        }

        QuitRecordsEntity quitRecordsEntity = HttpExecutorManager.quitRecords(mSessionId, mLastId, mSize);
        if (quitRecordsEntity != null) {
            Message message = new Message();
            // Code 0 sends 472 with the records in obj; -10001 and -10002 each have their own
            // empty message, 474 and 475; any other code, a null reply or being logged out all
            // send 473.
            int code = quitRecordsEntity.getCode();
            if (code == 0) {
                message.obj = quitRecordsEntity.getQuitRecords();
                message.what = 472;
                mHandler.sendMessage(message);
            } else if (code == -10001) {
                mHandler.sendEmptyMessage(474);
            } else if (code == -10002) {
                mHandler.sendEmptyMessage(475);
            } else {
                mHandler.sendEmptyMessage(473);
            }
        } else {
            mHandler.sendEmptyMessage(473);
        }
    }
}
