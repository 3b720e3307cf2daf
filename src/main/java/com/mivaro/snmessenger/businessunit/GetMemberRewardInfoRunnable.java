/*
 * Fetches a member's reward information for a room by room id and reports through the Handler. It
 * sends 100 when the user is not logged in, an empty 792 for a null response or any non-zero code,
 * and 791 with the entity as obj when the code is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMemberRewardInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMemberRewardInfoRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;

    public GetMemberRewardInfoRunnable(Handler handler, String roomId) {
        this.mHandler = handler;
        this.mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        GetMemberRewardInfoEntity entity = HttpExecutorManager.getMemberRewardInfo(mRoomId);
        if (entity == null) {
            mHandler.sendEmptyMessage(792);
        } else {
            int code = entity.getCode();
            // Only the success branch builds a Message. Both failure paths use sendEmptyMessage,
            // so 792 never carries a payload.
            if (code == 0) {
                Message message = this.mHandler.obtainMessage();
                message.what = 791;
                message.obj = entity;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(792);
            }
        }
    }
}
