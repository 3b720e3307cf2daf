/*
 * Fetches a room's share QR code over HTTP and reports to a Handler. It sends 100 when not logged
 * in, and 988 for a null entity or a nonzero code. When the code is 0 it sends 989.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetShareQrCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取群分享二维码
 */
public class GetShareQrCodeRunnable extends BusinessRunnable {
    private String mRoomId;
    private Handler mHandler;

    public GetShareQrCodeRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetShareQrCodeEntity entity = HttpExecutorManager.getShareQrCodeTask(mRoomId);
        if (null == entity) {
            mHandler.sendEmptyMessage(988);
        } else {
            Message msg = mHandler.obtainMessage();
            if (0 == entity.getCode()) {
                msg.what = 989;
                // Only the image URL string goes in obj, unlike the share link runnable, which
                // sends the whole entity.
                msg.obj = entity.getImageUrl();
            } else {
                msg.what = 988;
            }
            mHandler.sendMessage(msg);
        }
    }
}
