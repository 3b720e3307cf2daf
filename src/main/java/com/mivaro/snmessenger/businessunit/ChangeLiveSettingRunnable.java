/*
 * Sends a live room's three on/off switches (messaging, rewards, Q&A) to the server over HTTP and
 * reports the result through the caller's Handler. run() first requires a logged-in session and
 * then makes the request. On success it writes the same three values into the cached
 * LiveRoomEntity, so later reads from LiveRoomCache match what was sent. Every path through run()
 * ends in exactly one message to the Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ChangeLiveSettingEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangeLiveSettingRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;
    private boolean mSendMsgEnable;
    private boolean mRewardEnable;
    private boolean mQaEnable;

    /**
     * All three flags go out together in each request and are written to the cache together, so a
     * caller changing one switch must pass the current values of the other two.
     */
    public ChangeLiveSettingRunnable(Handler handler, String roomId,
                                     boolean sendMsgEnable, boolean rewardEnable, boolean qaEnable) {
        mHandler = handler;
        mRoomId = roomId;
        mSendMsgEnable = sendMsgEnable;
        mRewardEnable = rewardEnable;
        mQaEnable = qaEnable;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Without a login no request is made, and the Handler gets 100 instead of a result
            // message.
            mHandler.sendEmptyMessage(100);
            return;
        }
        ChangeLiveSettingEntity entity = HttpExecutorManager
                .changeLiveSetting(mRoomId, mSendMsgEnable, mRewardEnable, mQaEnable);
        // A null entity is reported with the failure code 972, but no error text is placed in obj.
        if (entity == null) {
            mHandler.sendEmptyMessage(972);
        } else {
            Message msg = mHandler.obtainMessage();
            switch (entity.getCode()) {
                case 0:// Success
                    // If the room is not cached, the message still reports 971 and obj stays null,
                    // so receivers must handle a null room.
                    LiveRoomEntity liveRoom = LiveRoomCache.get(mRoomId);
                    if (liveRoom != null) {
                        liveRoom.setSendMsgEnable(mSendMsgEnable);
                        liveRoom.setRewardEnable(mRewardEnable);
                        liveRoom.setQaEnable(mQaEnable);
                        LiveRoomCache.update(liveRoom);
                        msg.obj = liveRoom;
                    }
                    msg.what = 971;
                    mHandler.sendMessage(msg);
                    break;
                // Codes 1 and 2 and any other non-zero value all share the failure path, carrying
                // the server's error message as obj.
                case 1:
                case 2:// Failed
                default:
                    msg.what = 972;
                    msg.obj = entity.getErrorMsg();
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }
}
