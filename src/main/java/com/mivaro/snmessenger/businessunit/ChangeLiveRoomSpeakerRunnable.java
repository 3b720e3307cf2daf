/*
 * Sets or clears the speaker of a live room on the server. On success it updates the cached room
 * entity to match before messaging the Handler. Not logged in sends an empty 100. Otherwise one
 * message is sent whose obj is the requested speaker id: what is 334 on code 0, 345 on code 611,
 * and 333 on a null response or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ChangeLiveRoomSpeakerEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 修改直播间主讲人
 *
 */
public class ChangeLiveRoomSpeakerRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private String mSpeakerId;
    private String mSpeakerName;

    /**
     * @param handler
     * @param roomId
     */
    public ChangeLiveRoomSpeakerRunnable(Handler handler, String roomId) {
        mHandler = handler;
        mRoomId = roomId;
    }

    /**
     * @param speakerId speakerId为空时表示取消主讲人
     */
    public ChangeLiveRoomSpeakerRunnable(Handler handler, String roomId, String speakerId, String speakerName) {
        this(handler, roomId);
        mSpeakerId = speakerId;
        mSpeakerName = speakerName;
    }

    @Override
    public void run() {
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if (!hasLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ChangeLiveRoomSpeakerEntity entity = HttpExecutorManager.changeLiveRoomSpeakerTask(mRoomId, mSpeakerId);
        Message msg = mHandler.obtainMessage();
        // obj is set before the result is known, so every outcome, failures included, carries the
        // requested id, which is null when the two-argument constructor was used.
        msg.obj = mSpeakerId;

        if (entity == null) {
            msg.what = 333;
        } else {
            int resultCode = entity.getCode();
            switch (resultCode) {
                case 0:
                    LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
                    if (liveRoomEntity != null) {
                        // TextUtils.isEmpty treats null and "" alike, so both clear the cached
                        // speaker and speaker name.
                        if (TextUtils.isEmpty(mSpeakerId)) {
                            liveRoomEntity.setSpeaker(null);
                            liveRoomEntity.setSpeakerName(null);
                        } else {
                            ArrayList<String> applyingSpeakUsers = liveRoomEntity.getApplyingSpeakUsers();
                            // The new speaker is removed in place from the cached list of users
                            // applying to speak, if present there.
                            if (applyingSpeakUsers != null && applyingSpeakUsers.contains(mSpeakerId)) {
                                applyingSpeakUsers.remove(mSpeakerId);
                            }
                            liveRoomEntity.setSpeaker(mSpeakerId);
                            liveRoomEntity.setSpeakerName(mSpeakerName);
                        }
                        // A room absent from the cache skips this update, yet the run still
                        // reports 334.
                        LiveRoomCache.update(liveRoomEntity);
                    }
                    msg.what = 334;
                    break;
                case 611:
                    msg.what = 345;
                    break;
                default:
                    msg.what = 333;
                    break;
            }
        }
        mHandler.sendMessage(msg);
    }
}
