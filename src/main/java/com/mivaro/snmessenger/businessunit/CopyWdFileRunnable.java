/*
 * Asks the HTTP layer to copy a document, identified by its doc id, for a session, and reports to
 * the Handler. It sends 1306 with the doc id returned in the response when the code is 0, 1307
 * when the response is missing or has any other code, and 100 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CopyWdFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 复制文件异步执行类
 */
public class CopyWdFileRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mDocId;
    private String mSessionId;

    public CopyWdFileRunnable(Handler handler, String docId, String sessionId) {
        this.mHandler = handler;
        this.mDocId = docId;
        this.mSessionId = sessionId;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        CopyWdFileEntity copyWdFileEntity = HttpExecutorManager.copyWdFile(mDocId, mSessionId);
        // A single message is filled by whichever branch applies and sent once below.
        Message msg = mHandler.obtainMessage();
        if (copyWdFileEntity == null) {
            msg.what = 1307;
        } else {
            if (copyWdFileEntity.getCode() == 0) {
                msg.what = 1306;
                msg.obj = copyWdFileEntity.getDocId();
            } else {
                msg.what = 1307;
            }
        }
        mHandler.sendMessage(msg);
    }

}
