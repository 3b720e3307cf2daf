/*
 * Fetches a room's QR code over HTTP, passing the expire flag through, and maps the result to
 * Handler messages. Code 0 sends 271 with the entity in obj, and code 10002 sends 272. Any other
 * code, a null entity, or a logged-out state sends 270.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetRoomQrCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取群二维码线程
 */
public class GetRoomQrCodeRunnable extends BusinessRunnable {
    private static final String TAG = GetRoomQrCodeRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mRoomId;
    /**
     * Passed unchanged to getRoomQrCode.
     */
    private boolean mExpire;

    public GetRoomQrCodeRunnable(Handler handler, String roomId, boolean expire) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mExpire = expire;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()){
            mHandler.sendEmptyMessage(270);
            return;
        }
        GetRoomQrCodeEntity getRoomQrCodeEntity = HttpExecutorManager.getRoomQrCode(mRoomId, mExpire);
        if (null != getRoomQrCodeEntity) {
            // This is a fresh Message rather than one from the Handler pool; sendMessage sets its
            // target to mHandler.
            Message msg = new Message();
            int code = getRoomQrCodeEntity.getCode();
            if (0 == code) { //获取二维码成功
                msg.what = 271;
                msg.obj = getRoomQrCodeEntity;
            } else if (10002 == code) { //权限不足
                msg.what = 272;
            } else {
                msg.what = 270;
            }
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(270);
        }
    }
}
