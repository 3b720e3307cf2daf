/*
 * Loads a page of later items filtered by status and reports 766 with the reply on code 0, or 767
 * with no object for no login, no reply or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LaterQueryEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class LaterQueryRunnable extends BusinessRunnable {
    private Handler mHandler;
    /**
     * Status is a string passed unchanged to the server query.
     */
    private String mStatus;
    private int mPageNum;
    private int mPageSize;

    public LaterQueryRunnable(Handler handler, String status, int pageNum, int pageSize) {
        mHandler = handler;
        mStatus = status;
        mPageNum = pageNum;
        mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(767);
            return;
        }

        LaterQueryEntity response = HttpExecutorManager.queryLaterByStatus(mStatus, mPageNum, mPageSize);
        if (response == null) {
            mHandler.sendEmptyMessage(767);
            return;
        }
        int code = response.getCode();
        if (code == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 766;
            message.obj = response;
            mHandler.sendMessage(message);
            // The success event is posted only after the handler message is queued and carries no
            // data, so subscribers do not get the items from it.
            EventBus.getDefault().post(new UiEvents.LaterQuerySuccessEvent());
        } else {
            mHandler.sendEmptyMessage(767);
        }
    }
}
