/*
 * Toggles the QR code for the id held in mVtId through the protocol connection. Nothing is written
 * to local storage here. Success posts 511 with the reply entity in obj for the receiver to apply,
 * a null reply posts 512, and not being logged in posts 513.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class EnableVtQrRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mVtId;
    private boolean mQrEnable;

    /**
     * The vtQrId argument is kept as mVtId and passed to enableVtQr.
     */
    public EnableVtQrRunnable(Handler handler, String vtQrId, boolean enable) {
        mHandler = handler;
        mVtId = vtQrId;
        mQrEnable = enable;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(513);
            return;
        }

        VtQrEnableNotifyEntity entity = ProtocolEngine.getInstance().getConnection().enableVtQr(mVtId, mQrEnable);
        if (entity == null) {
            mHandler.sendEmptyMessage(512);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 511;
            message.obj = entity;
            mHandler.sendMessage(message);
        }
    }
}
