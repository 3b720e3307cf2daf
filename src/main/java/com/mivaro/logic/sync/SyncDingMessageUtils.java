/*
 * Fetches a single Ding session from the server by id, stores its message in DingMessageStorage
 * and returns it. It returns null on an empty id, no login, a null response or a response without
 * a message.
 */
package com.mivaro.logic.sync;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingSessionRspEntity;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;

public final class SyncDingMessageUtils {

    public static final String TAG = "SyncDingMessageUtils";

    public static DingMessageBx syncDingSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        LogX.d(TAG, String.format("syncDingSession() ----- sessionId=%s",
                sessionId));
        ConnectionWrapper connection = ProtocolEngine.getInstance()
                .getConnection();
        boolean authenticated = connection.isAuthenticated();
        if (!authenticated) {
            LogX.i(TAG, "syncDingSession() ---- Not login.");
            return null;
        }

        DingSessionRspEntity entity = connection.getDingSession(sessionId);
        if (null == entity) {
            return null;
        }
        DingMessageBx messageBx = entity.getMessageBx();
        if (null == messageBx) {
            return null;
        }
        
        // Stored before returning, so callers that get a non-null result can rely on the local
        // copy already being written.
        DingMessageStorage.addOrUpdateDingMessage(messageBx);
        
        return messageBx;
    }
}
