/*
 * Changes a room's type through the protocol connection. When a Handler was given, it reports 702
 * on success, or 701 on failure or a missing login.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangeRoomTypeRunnable extends BusinessRunnable {
    private int mType;
    private String mRoomId;
    private Handler mHandler;
    
    /**
     * Without a Handler the change runs silently; every send below is guarded by a null check for
     * this case.
     */
    public ChangeRoomTypeRunnable(String roomId, int type) {
        mRoomId = roomId;
        mType = type;
    }

    public ChangeRoomTypeRunnable(Handler handler, String roomId, int type) {
        mHandler = handler;
        mRoomId = roomId;
        mType = type;
    }

    @Override
    public void run() {
        // The connection is fetched before the login check but is only used after that check
        // passes.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            if(null != mHandler){
                mHandler.sendEmptyMessage(701);
            }
            return;
        }
        
        if (connection.changeRoomType(mRoomId, mType)) {
            if(null != mHandler){
                mHandler.sendEmptyMessage(702);
            }
        } else {
            if(null != mHandler){
                mHandler.sendEmptyMessage(701);
            }
        }
    }
}
