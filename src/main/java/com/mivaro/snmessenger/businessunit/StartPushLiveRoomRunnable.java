/*
 * Starts pushing the stream of a live room. On code 0 it writes the returned channel id into the
 * cached LiveRoomEntity for mRoomId, then sends 331 with the push URL as obj. A null reply or a
 * non-zero code sends 330, and 100 is sent when the user is not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.StartPushLiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 功能说明：发起推流直播
 */
public class StartPushLiveRoomRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoomId;

    public StartPushLiveRoomRunnable(final Handler handler, final String roomId) {
        this.mHandler = handler;
        this.mRoomId = roomId;

    }

    @Override
    public void run() {
        // 先登录
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        StartPushLiveRoomEntity entity = HttpExecutorManager.startPushLiveRoomTask(mRoomId);

        if (entity == null) {
            mHandler.sendEmptyMessage(330); // 请求失败
            return;
        }

        Message message = mHandler.obtainMessage();
        int code = entity.getCode();
        if (code == 0) {
            //发起直播后，将返回的ChannelId保存到LiveRoomCache中
            LiveRoomEntity roomEntity = LiveRoomCache.get(mRoomId);
			if (roomEntity != null) {
                roomEntity.setChannelId(entity.getChannelId());
                LiveRoomCache.update(roomEntity);
            }
            
            message.what = 331;
            message.obj = entity.getPushUrl();
        } else {
            message.what = 330;
        }
        mHandler.sendMessage(message);
    }

}
