/*
 * Cancels a pre-scheduled live session for a room after a login check, and maps the server result
 * to one Handler message. Not logged in sends 100. A null response or an unrecognised code sends
 * 984, and code 0 sends 985. Code 88888 sends 1417, and the entity's source-mismatch constant
 * sends 1418.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.CancelPreLiveEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 取消预直播
 *
 */
public class CancelPreLiveRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId; // 直播间ID

    public CancelPreLiveRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        if (!isLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The second argument is fixed at 1 for every call from this class.
        CancelPreLiveEntity bean = HttpExecutorManager.cancelPreLiveTask(mRoomId, 1);
        if (bean == null) {
            mHandler.sendEmptyMessage(984);
        } else {
            int code = bean.getCode();
            if(code == 0 ) {
                mHandler.sendEmptyMessage(985);
            } else if (code == 88888) {
                mHandler.sendEmptyMessage(1417);
            } else if (code == CancelPreLiveEntity.HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH ){
                mHandler.sendEmptyMessage(1418);
            } else {
                mHandler.sendEmptyMessage(984);
            }
        }
    }
}
