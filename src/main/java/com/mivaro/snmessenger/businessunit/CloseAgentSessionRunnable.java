/*
 * Closes an agent session over the protocol connection for a logged-in user. The close reply is
 * converted into a message and stored under the session. The session's state in AgentCache is then
 * set to 0, and only after that is 234 sent with the reply entity. A missing login or a null reply
 * both give 235 and change nothing locally.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class CloseAgentSessionRunnable extends BusinessRunnable {
    private static final String TAG = CloseAgentSessionRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mSessionId;

    public CloseAgentSessionRunnable(Handler handler, String sessionId) {
        mHandler = handler;
        mSessionId = sessionId;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(235);
            return;
        }
        AgentSessionCloseMessageEntity msgEntity =
                connection.closeAgentSession(mSessionId);
        if (msgEntity == null) {
            mHandler.sendEmptyMessage(235);
            return;
        }
        // Storage and cache are updated before the Handler is told, so a receiver reacting to 234
        // already finds the stored message and the new state.
        MessageStorage.addOrUpdateMessage(mSessionId,
                EntityTranslator.getMessage(msgEntity));
        AgentCache.setAgentSessionState(mSessionId, 0);
        Message msg = mHandler.obtainMessage(234);
        msg.obj = msgEntity;
        msg.sendToTarget();
    }
}
