/*
 * Turns validation on or off for a vt id over the protocol engine's connection and reports to a
 * Handler: 519 without login, 518 when the call returns null, and otherwise 517 with the returned
 * VtValidateEnableNotifyEntity as its object.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class VtValidateEnableNotifyRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mVtId;
    /**
     * The on or off value sent in the request; the result message carries only the returned
     * entity, not this value.
     */
    private boolean mValidate;

    public VtValidateEnableNotifyRunnable(Handler handler, String vtId, boolean validate) {
        mHandler = handler;
        mVtId = vtId;
        mValidate = validate;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(519);
            return;
        }
        VtValidateEnableNotifyEntity entity
                = ProtocolEngine.getInstance().getConnection().vtValidateEnable(mVtId, mValidate);
        if (entity == null) {
            mHandler.sendEmptyMessage(518);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 517;
            message.obj = entity;
            mHandler.sendMessage(message);
        }
    }
}
