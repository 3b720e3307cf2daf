/*
 * Changes the expiry time of a live room's replay on the server and reports through the Handler.
 * Not logged in sends 100 and a null response sends 1094. On code 0 the message is 1093, with the
 * requested expiry boxed as a Long in obj. Any other code sends 1094 with obj left empty.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ChangeLiveReplayDateEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 修改直播回放的超期时间
 *
 */

public class ChangeLiveReplayDateRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    /**
     * Passed unchanged to the request and echoed back in obj on success.
     */
    private long mExpiryDate;

    public ChangeLiveReplayDateRunnable(Handler handler, String roomId, long date) {
        mHandler = handler;
        mRoomId = roomId;
        mExpiryDate = date;
    }

    @Override
    public void run() {
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if (!hasLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ChangeLiveReplayDateEntity entity = HttpExecutorManager.changeLiveReplayDate(mRoomId, mExpiryDate);
        if (entity == null) {
            mHandler.sendEmptyMessage(1094);
        } else {
            Message msg = mHandler.obtainMessage();
            if (entity.getCode() == 0) {
                msg.what = 1093;
                msg.obj = mExpiryDate;
            } else {
                msg.what = 1094;
            }

            mHandler.sendMessage(msg);
        }
    }
}
