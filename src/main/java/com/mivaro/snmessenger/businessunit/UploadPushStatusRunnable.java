/*
 * Uploads a stream status for a room channel through HttpExecutorManager.uploadPushStatus. It
 * reports 798 for code 0, 799 for a null response or any other code, and 100 when login is not OK.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.UploadPushStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UploadPushStatusRunnable extends BusinessRunnable{

    /**
     * Public values for the status argument; run passes mStatus through without checking it
     * against them.
     */
    public static final int UPLOAD_PUSH_STATUS_STREAMING = 0;
    public static final int UPLOAD_PUSH_STATUS_DISCONNECTED = 1;

    private String mRoomId;
    private String mChannelId;
    private int mStatus;

    private Handler mHandler;

    public UploadPushStatusRunnable(Handler handler, String roomId, String channelId, int status){
        mHandler = handler;
        mRoomId = roomId;
        mChannelId = channelId;
        mStatus = status;
    }

    @Override
    public void run() {
        // A login failure uses 100, which is distinct from the request-failure code 799.
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        UploadPushStatusEntity entity = HttpExecutorManager.uploadPushStatus(mRoomId, mChannelId, mStatus);
        if (null == entity) {
            mHandler.sendEmptyMessage(799);
            return;
        }
        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(798);
        } else {
            mHandler.sendEmptyMessage(799);
        }
    }
}
