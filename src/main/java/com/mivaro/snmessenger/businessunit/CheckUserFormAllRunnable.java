/*
 * Requests one page of data for a user and channel over HTTP, with the page chosen by mPageNo.
 * Only a response with code 0 yields 733 with the entity attached. A missing login, no response
 * and a non-zero code all collapse into an empty 734, so the receiver gets no detail on why it
 * failed.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CheckUserFormAllEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CheckUserFormAllRunnable extends BusinessRunnable{
    private Handler mHandler;
    private String mUserId;
    private String mChannelId;
    private int mPageNo;
    
    public CheckUserFormAllRunnable(Handler handler, String userId, String channelId, int pageNo) {
        mHandler = handler;
        mUserId = userId;
        mChannelId = channelId;
        mPageNo = pageNo;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(734);
            return;
        }
        // The page number is passed through as given; this class does not check its range.
        CheckUserFormAllEntity res = HttpExecutorManager.checkUserFormAll(mUserId, mChannelId, mPageNo);
        
        if (res == null) {
            mHandler.sendEmptyMessage(734);
        } else {
            if (res.getCode() == 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = 733;
                msg.obj = res;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(734);
            }
        }
    }
}
