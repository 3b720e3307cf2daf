/*
 * Sends a check request for a uuid over the protocol engine's connection and reports to a Handler.
 * Without login it sends 516, and a null reply sends 515. An ErrorEntity reply is mapped by its
 * code, while any other reply is cast to VtCheckRspEntity, tagged with the request uuid and sent
 * as the object of message 514.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VtCheckRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class VtCheckReqRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUuid;

    public VtCheckReqRunnable(Handler handler, String uuid) {
        mHandler = handler;
        mUuid = uuid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(516);
            return;
        }

        ProtocolEntity entity = ProtocolEngine.getInstance().getConnection().vtCheckReq(mUuid);
        if (entity == null) {
            mHandler.sendEmptyMessage(515);
            return;
        }
        if (entity instanceof ErrorEntity) {
            int code = ((ErrorEntity) entity).getCode();
            // Error codes other than 901, 902 and 903 fall back to 515, the same as a null reply;
            // e.g. code 902 sends 532.
            int type = 515;
            switch (code) {
                case 901:
                    type = 531;
                    break;
                case 902:
                    type = 532;
                    break;
                case 903:
                    type = 533;
                    break;
            }
            mHandler.sendEmptyMessage(type);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = 514;

            VtCheckRspEntity rspEntity = (VtCheckRspEntity) entity;
            // The uuid is stored on the response so the receiver can match it to the request it
            // made.
            rspEntity.setUuid(mUuid);
            message.obj = rspEntity;

            mHandler.sendMessage(message);
        }
    }
}
