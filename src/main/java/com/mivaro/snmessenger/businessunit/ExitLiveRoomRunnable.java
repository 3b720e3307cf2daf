/*
 * Leaves a live room, or removes the member named by mKickId, over HTTP, and updates the cached
 * room when the server returns code 0. Not being logged in posts 100, success posts 336, code 611
 * posts 345, and a null response or any other code posts 335. Every message after the login check
 * carries the uid of the member who left in obj. The handler is optional and every send is
 * guarded.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ExitLiveRoomEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ExitLiveRoomRunnable extends BusinessRunnable {

    private Handler mHandler;

    private String mRoomId;
    private String mKickId;

    /**
     * For callers that need no reply: the handler is null, so the cache is still updated but
     * nothing is posted.
     */
    public ExitLiveRoomRunnable(String roomId, String kickId) {
        this(null, roomId, kickId);
    }

    public ExitLiveRoomRunnable(Handler handler, String roomId, String kickId) {
        mHandler = handler;
        mRoomId = roomId;
        mKickId = kickId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
            return;
        }

        ExitLiveRoomEntity roomEntity = HttpExecutorManager.exitLiveRoomTask(mRoomId, mKickId);
        // A non-null mKickId is the member being removed; otherwise the logged-in account's uid is
        // the one leaving. The HTTP call above receives mKickId exactly as given.
        String exitUid = (mKickId != null) ? mKickId : LoginAccountManager.getAccount().getUid();
        // A plain new Message is used because mHandler may be null; sendMessage sets the target
        // when a handler exists.
        Message message = new Message();
        if (roomEntity == null) {
            message.what = 335;
            message.obj = exitUid;
        } else {
            int resultCode = roomEntity.getCode();
            if (resultCode == 0) {
                // The cache changes only when this room is already cached; otherwise success still
                // posts 336 with nothing updated.
                LiveRoomEntity entity = LiveRoomCache.get(mRoomId);
                if (entity != null) {
                    //成员数量减1
                    entity.setMemberCount(entity.getMemberCount() - 1);
                    //主播如果是退出的用户，置空
                    if (TextUtils.equals(exitUid, entity.getSpeaker())) {
                        // The speaker id and speaker name are cleared together so the cached room
                        // shows no speaker.
                        entity.setSpeaker(null);
                        entity.setSpeakerName(null);
                    }
                    //禁言列表中去掉该用户
                    if (entity.getMutingUsers() != null) {
                        // Removing a uid that is not in the list leaves it unchanged.
                        entity.getMutingUsers().remove(exitUid);
                    }
                    //申请列表中去掉该用户
                    if (entity.getApplyingSpeakUsers() != null) {
                        entity.getApplyingSpeakUsers().remove(exitUid);
                    }
                    // The modified entry is written back through update so the cache reflects the
                    // changes above.
                    LiveRoomCache.update(entity);
                }
                message.what = 336;
                message.obj = exitUid;
            } else if (resultCode == 611) {
                message.what = 345;
                message.obj = exitUid;
            } else {
                message.what = 335;
                message.obj = exitUid;
            }
        }
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
