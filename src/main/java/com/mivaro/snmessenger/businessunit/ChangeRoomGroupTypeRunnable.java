/*
 * Asks the protocol connection to change a room's group type, passing the inner-group flag and a
 * company code, but only once the user is logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangeRoomGroupTypeRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;
    private boolean isInnerGroup;
    private String companyCode;

    public ChangeRoomGroupTypeRunnable(Handler handler, String roomId,
                                       boolean isInnerGroup, String companyCode) {
        mHandler = handler;
        mRoomId = roomId;
        this.isInnerGroup = isInnerGroup;
        this.companyCode = companyCode;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1572);
            return;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // 1573 is sent before changeRoomGroupType runs and nothing is sent after it, so this
        // message means the request was started, not that it succeeded. The call's outcome is not
        // reported by this class.
        mHandler.sendEmptyMessage(1573);
        connection.changeRoomGroupType(mRoomId, isInnerGroup, companyCode);
    }
}
