/*
 * Changes a live room's mute state on the server. On success it adds the room's speaker to, or
 * removes them from, the muting list of the cached room entity. Not logged in sends an empty 100.
 * Otherwise one message is sent with the requested flag as a Boolean in obj: what is 338 on code
 * 0, and 337 on a null response or any other code. A room missing from the cache skips the cache
 * update but still reports 338.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ChangeLiveRoomMuteEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 修改直播间禁言状态
 *
 */
public class ChangeLiveRoomMuteRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;
    private boolean mMuted;

    /**
     *
     * @param handler
     * @param mute true：禁言 false：取消禁言
     */
    public ChangeLiveRoomMuteRunnable(Handler handler, String roomId, boolean mute) {
        mHandler = handler;
        mRoomId = roomId;
        mMuted = mute;
    }

    @Override
    public void run() {
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if (!hasLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ChangeLiveRoomMuteEntity entity = HttpExecutorManager.changeLiveRoomMuteTask(mRoomId, mMuted);
        Message msg = mHandler.obtainMessage();
        if (entity == null) {
            msg.what = 337;
        } else if (entity.getCode() == 0) {
            LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
            if (liveRoomEntity != null) {
                String speaker = liveRoomEntity.getSpeaker();
                ArrayList<String> mutingUsers = liveRoomEntity.getMutingUsers();
                // A missing list is replaced by an empty one so the add or remove below works; the
                // new list is then stored back on the entity.
                if (mutingUsers == null) {
                    mutingUsers = new ArrayList<>();
                }
                if (mMuted) {
                    // The contains check stops the speaker from being listed twice when muting is
                    // repeated. For example, muting twice leaves one entry, and unmuting removes a
                    // single occurrence.
                    if (!mutingUsers.contains(speaker)) {
                        mutingUsers.add(speaker);
                    }
                } else {
                    mutingUsers.remove(speaker);
                }
                liveRoomEntity.setMutingUsers(mutingUsers);
                // The changed entity is written back to the cache explicitly after its list is
                // edited.
                LiveRoomCache.update(liveRoomEntity);
            }
            msg.what = 338;
        } else {
            msg.what = 337;
        }
        msg.obj = mMuted;
        mHandler.sendMessage(msg);
    }
}
