/*
 * Fetches one page of a live room's members over HTTP, starting at mIndex, and on success also
 * writes the reported total into the cached room's member count. The Handler gets 818 with the
 * entity on code 0, 819 for a missing response or a non-zero code, and 100 on logout.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetLiveRoomMembersEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetLiveRoomMembersRunnable extends BusinessRunnable {

    private String mRoomId;
    private int mIndex;
    private int mPageSize;
    private Handler mHandler;

    public GetLiveRoomMembersRunnable(Handler handler, String roomId, int index, int pageSize) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mIndex = index;
        this.mPageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetLiveRoomMembersEntity entity = HttpExecutorManager
                .getLiveRoomMembers(mRoomId, mIndex, mPageSize);
        if (entity == null) {
            mHandler.sendEmptyMessage(819);
            return;
        }

        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            // 更新房间信息，主要更新成员数
            LiveRoomEntity room = LiveRoomCache.get(mRoomId);
            if (room != null) {
                room.setMemberCount(entity.getTotal());
                LiveRoomCache.update(room);
            }

            message.what = 818;
            message.obj = entity;
        } else {
            message.what = 819;
        }

        mHandler.sendMessage(message);
    }
}
