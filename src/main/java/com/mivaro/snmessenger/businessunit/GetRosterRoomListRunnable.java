/*
 * Synchronises the user's favourite rooms and then always tells a Handler it has finished. The
 * sync runs only when logged in. Any exception it throws is logged as a warning instead of
 * propagating.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.sync.RoomSynchronization;

/**
 * 获取会话列表
 */
public class GetRosterRoomListRunnable extends BusinessRunnable {
    private static final String TAG = GetRosterRoomListRunnable.class.getSimpleName();
    private boolean mPull = false;
    private Handler mHandler;

    public GetRosterRoomListRunnable(boolean pull, Handler handler) {
        this.mHandler = handler;
        this.mPull = pull;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            try {
                RoomSynchronization.syncMyFavRooms();
            } catch (Exception e) {
                LogX.w(TAG, "RefreshGroupListThread run() ---- " + e.toString());
            }
        }
        // The message is sent even after a skipped or failed sync: 102 when constructed with pull
        // true, 101 otherwise.
        if (mPull) {
            mHandler.sendEmptyMessage(102);
        } else {
            mHandler.sendEmptyMessage(101);
        }
    }
}
