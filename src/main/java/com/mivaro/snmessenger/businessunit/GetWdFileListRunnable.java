/*
 * Fetches one page of files for a session on a worker thread and reports to a Handler. The handler
 * gets 100 when not logged in, 1302 with the response entity in obj when the code is 0, and 1303
 * when the request returns null or a non-zero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetWdFileListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetWdFileListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSessionId;
    private int mPageIndex;
    private int mPageSize;

    public GetWdFileListRunnable(Handler handler, String sessionId, int pageIndex, int pageSize) {
        this.mHandler = handler;
        this.mSessionId = sessionId;
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The page index and size are passed through unchanged; this class does not check their
        // base or range.
        GetWdFileListEntity entity = HttpExecutorManager.getWdFileList(mSessionId, mPageIndex, mPageSize);
        if(entity == null) {
            mHandler.sendEmptyMessage(1303);
            return;
        }

        if(entity.getCode() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1302;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(1303);
        }
    }

}
