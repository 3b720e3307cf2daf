/*
 * Changes a room's notes over the protocol connection and reports 1319 on success or 1320 on
 * failure. A missing login is reported with the same 1320 as a refused change, so the receiver
 * cannot tell the two apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangeRoomNotesRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;
    private String mNotes;

    public ChangeRoomNotesRunnable(Handler handler, String roomId, String notes) {
        mHandler = handler;
        mRoomId = roomId;
        mNotes = notes;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1320);
            return;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // The boolean from changeRoomNotes is the only result checked, and no local storage is
        // updated here.
        if (connection.changeRoomNotes(mRoomId, mNotes)) {
            mHandler.sendEmptyMessage(1319);
        } else {
            mHandler.sendEmptyMessage(1320);
        }
    }
}
