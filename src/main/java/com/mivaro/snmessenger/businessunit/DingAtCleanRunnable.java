/*
 * Clears pending ding @-replies for a session. If the connection is authenticated and local
 * storage still holds unhandled replies for the session, it sends a clean request over the
 * connection and then deletes those replies locally.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * dingAtClean REQ/RESP
 */
public class DingAtCleanRunnable extends BusinessRunnable {

    private String mSessionId;

    public DingAtCleanRunnable(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();

        if (!connection.isAuthenticated()) {
            return;
        }

        // The check skips the network call when nothing is pending for the session.
        if (DingMessageStorage.hasUnhandledDingAtReply(mSessionId)) {
            connection.atCleanBySessionId(mSessionId);
            DingMessageStorage.removeUnhandledDingAtRepliesBySessionId(mSessionId);
        }
    }
}
