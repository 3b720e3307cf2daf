/*
 * Removes one session, or a set of secondary sessions, on a background task and then tells a
 * Handler which session was deleted. A constructor captures the target IDs and a flag that decides
 * whether the server copy is removed as well. run() builds a list from them, removes each entry
 * through SessionTools, and finally posts message 124 carrying the primary session ID.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除会话
 */
public class DeleteSessionRunnable extends BusinessRunnable{

    private Handler mHandler;

    /**
     * 会话ID
     */
    private String mSessionId;
    /**
     * 次级会话ID
     */
    private ArrayList<String> mSecondarySessionIds;
    /**
     * 当次数据只是在本地缓存中查询到，服务端不一定有数据。
     * true - 服务端有数据，需要服务端联动删除；
     * false - 服务端不一定有数据，不需要服务端联动删除；
     */
    private boolean mDeleteServer;

    /**
     * @param handler
     * @param item
     * @param deleteServer 当次数据只是在本地缓存中查询到，服务端不一定有数据。
     *                      true - 服务端有数据，需要服务端联动删除；
     *                      false - 服务端不一定有数据，不需要服务端联动删除；
     */
    public DeleteSessionRunnable(Handler handler, SessionListItemEntity item, boolean deleteServer) {
        mHandler = handler;
        mSessionId = item.getCacheItem().getSessionId();
        // May be null; run() then falls back to removing only mSessionId.
        mSecondarySessionIds = item.getSecondarySessionIds();
        mDeleteServer = deleteServer;
    }

    @Override
    public void run() {
        // 删除会话
        List<String> list = new ArrayList<String>();
        // A non-null secondary list replaces the primary ID rather than adding to it: with IDs [a,
        // b] only a and b are removed, and an empty list removes nothing.
        if (mSecondarySessionIds != null) {
            list.addAll(mSecondarySessionIds);
        } else {
            list.add(mSessionId);
        }
        for (String sessionId : list) {
            SessionTools.removeSession(sessionId, mDeleteServer);
        }

        // Message 124 carries the primary ID even when only secondary IDs were removed.
        Message msg = mHandler.obtainMessage(124);
        msg.obj = mSessionId;
        msg.sendToTarget();
    }

    /**
     * @param handler
     * @param sessionId
     * @param deleteServer 当次数据只是在本地缓存中查询到，服务端不一定有数据。
     *                      true - 服务端有数据，需要服务端联动删除；
     *                      false - 服务端不一定有数据，不需要服务端联动删除；
     */
    public DeleteSessionRunnable(Handler handler, String sessionId, boolean deleteServer) {
        mHandler = handler;
        // This constructor leaves mSecondarySessionIds null, so run() removes just this ID.
        mSessionId = sessionId;
        mDeleteServer = deleteServer;
    }
}
