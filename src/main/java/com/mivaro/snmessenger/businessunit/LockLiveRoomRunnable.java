/*
 * Locks or unlocks a live room over HTTP, writes a successful change into LiveRoomCache, and
 * reports to the Handler. Every message except the login one carries LOCK or UNLOCK in arg1, so
 * the receiver can tell which action the result belongs to.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.LockLiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LockLiveRoomRunnable extends BusinessRunnable {

    /**
     * These are the values placed in msg.arg1, derived from the boolean mLock.
     */
    public static final int UNLOCK = 0;
    public static final int LOCK = 1;

    private Handler mHandler;
    private String mRoomId;
    private boolean mLock;

    public LockLiveRoomRunnable(Handler handler, String roomId, boolean lock) {
        mHandler = handler;
        mRoomId = roomId;
        mLock = lock;
    }

    @Override
    public void run() {
        /* login first */
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        LockLiveRoomEntity entity = HttpExecutorManager.lockLiveRoomTask(mRoomId, mLock);

        Message msg = mHandler.obtainMessage();
        /* failure */
        if (null == entity) {
            // A null reply and a non-zero code both send 341 with the same arg1 and no obj.
            msg.what = 341;
            msg.arg1 = (mLock ? LOCK : UNLOCK);
        } else if (entity.getCode() == 0) {
            /* set the cache */
            LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
            // The cache is updated only if the room is already cached. An uncached room still gets
            // 342, with the room id as obj.
            if (null != liveRoomEntity) {
                liveRoomEntity.setLocked(mLock);
                LiveRoomCache.update(liveRoomEntity);
            }
            /* success */
            msg.what = 342;
            msg.arg1 = mLock ? LOCK : UNLOCK;
            msg.obj = mRoomId;
        } else {
            msg.what = 341;
            msg.arg1 = (mLock ? LOCK : UNLOCK);
        }
        mHandler.sendMessage(msg);
    }
}
