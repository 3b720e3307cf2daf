/*
 * Searches later items by content one page at a time and reports 768 with the whole reply when the
 * code is 0, or 769 with no object for no login, no reply or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LaterQueryByContentEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LaterQueryByContentRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mContent;
    private int mPageNum;
    private int mPageSize;

    public LaterQueryByContentRunnable(Handler handler, String content, int pageNum, int pageSize) {
        mHandler = handler;
        mContent = content;
        mPageNum = pageNum;
        mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(769);
            return;
        }

        // Page number and size are passed through unchecked.
        LaterQueryByContentEntity response = HttpExecutorManager.queryLaterByContent(mContent, mPageNum,
                mPageSize);
        if (response == null) {
            mHandler.sendEmptyMessage(769);
            return;
        }
        int code = response.getCode();
        // Unlike the create, update and status-query paths, a successful content search posts no
        // EventBus event.
        if (code == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 768;
            message.obj = response;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(769);
        }
    }
}
