/*
 * Applies for, or withdraws an application for, the speaker role in a live room. It then updates
 * the cached room's list of applying users and tells a Handler. The server call comes first, and
 * the cache is changed only on code 0 and only if LiveRoomCache holds the room. The handler gets
 * 340 on success, 826 on code 614 and 339 otherwise, with arg1 set to 1 for apply or 0 for
 * withdraw; logged out gives an empty 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ApplyLiveRoomSpeakerEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class ApplyLiveRoomSpeakerRunnable extends BusinessRunnable{
    private Handler mHandler;
    private String mRoomId;
    /**
     * True applies for the speaker role and false withdraws; the same flag goes to the server and
     * decides the cache change.
     */
    private boolean mApply;

    public ApplyLiveRoomSpeakerRunnable(Handler handler, String roomId, boolean apply) {
        mHandler = handler;
        mRoomId = roomId;
        mApply = apply;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ApplyLiveRoomSpeakerEntity entity = HttpExecutorManager.applyLiveRoomSpeakerTask(mRoomId,
                mApply);
        Message message = mHandler.obtainMessage();
        // A null response is reported as 339, like a failing code, but still carries arg1.
        if (entity == null) {
            message.what = 339;
        } else {
            if (entity.getCode() == 0) {
                LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
                if (liveRoomEntity != null) {
                    ArrayList<String> applyingSpeakList = liveRoomEntity.getApplyingSpeakUsers();
                    // A room with no list yet starts from an empty one, so the add below has
                    // something to work on.
                    if (applyingSpeakList == null) {
                        applyingSpeakList = new ArrayList<String>();
                    }
                    String uid = LoginAccountManager.getAccount().getUid();
                    if (mApply) {
                        // The contains check keeps the current user from being listed twice when
                        // applying again.
                        if (!applyingSpeakList.contains(uid)) {
                            applyingSpeakList.add(uid);
                        }
                    } else {
                        // remove(Object) drops only the first match, and does nothing if the user
                        // was not listed.
                        applyingSpeakList.remove(uid);
                    }
                    // The list is set back and the cache updated, which matters when the list was
                    // created just above.
                    liveRoomEntity.setApplyingSpeakUsers(applyingSpeakList);
                    LiveRoomCache.update(liveRoomEntity);
                }
                message.what = 340;
            } else if (entity.getCode() == 614) {
                message.what = 826;
            } else {
                message.what = 339;
            }
        }
        // arg1 is set on every outcome, including failures, so the receiver knows which action it
        // answers.
        message.arg1 = mApply ? 1 : 0;
        mHandler.sendMessage(message);
    }
}
