/*
 * Turns the replay setting of a live room on or off on the server, reporting through a single
 * message obtained at the start of run. On failure the requested flag comes back in obj as a
 * Boolean: 1099 when not logged in, 1098 for a null response or a nonzero code. Success sends 1097
 * with obj unset.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ChangeLiveReplayEnableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 修改直播回放的开关
 *
 */

public class ChangeLiveReplayEnableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private boolean mReplayEnable;

    public ChangeLiveReplayEnableRunnable(Handler handler, String roomId, boolean replayEnable) {
        mHandler = handler;
        mRoomId = roomId;
        mReplayEnable = replayEnable;
    }

    @Override
    public void run() {
        // The message is obtained before the login check and sent once on each path; each branch
        // sets what, and every branch except success also sets obj.
        Message msg = mHandler.obtainMessage();
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if (!hasLogin) {
            msg.obj = mReplayEnable;
            msg.what = 1099;
            mHandler.sendMessage(msg);
            return;
        }

        ChangeLiveReplayEnableEntity entity = HttpExecutorManager.changeLiveReplayEnable(mRoomId, mReplayEnable);
        if (entity == null) {
            msg.obj = mReplayEnable;
            msg.what = 1098;
        } else {
            if (entity.getCode() == 0) {
                msg.what = 1097;
            } else {
                msg.obj = mReplayEnable;
                msg.what = 1098;
            }
        }
        mHandler.sendMessage(msg);
    }
}
