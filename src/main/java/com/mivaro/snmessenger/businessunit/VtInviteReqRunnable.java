/*
 * Sends an invite for a vt id, with validation info and a uuid, over the protocol engine's
 * connection, then tells a Handler the outcome as an empty message: 522 without login, 520 when
 * the call returns true and 521 when it returns false.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class VtInviteReqRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mVtId;
    private String mValidateInfo;
    private String mUuid;

    public VtInviteReqRunnable(Handler handler, String vtId, String validateInfo, String uuid) {
        mHandler = handler;
        mVtId = vtId;
        mValidateInfo = validateInfo;
        mUuid = uuid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(522);
            return;
        }

        boolean success = ProtocolEngine.getInstance().getConnection().vtInviteReq(mVtId, mValidateInfo, mUuid);
        if (success) {
            mHandler.sendEmptyMessage(520);
        } else {
            mHandler.sendEmptyMessage(521);
        }
    }
}
