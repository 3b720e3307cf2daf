/*
 * Fetches a single Duu session from the server by id, saves its message through DuuMessageStorage
 * and hands it back. Null comes back on an empty id, when no one is logged in, or when the
 * response or its message is missing.
 */
package com.mivaro.logic.sync;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DuuSessionRspEntity;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;

public final class SyncDuuMessageUtils {

    public static final String TAG = "SyncDuuMessageUtils";

    /**
     * Non-null only after the message has been written to storage.
     */
    public static DuuMessageBx syncDuuSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        LogX.d(TAG, String.format("syncDuuSession() ----- sessionId=%s",
                sessionId));
        ConnectionWrapper connection = ProtocolEngine.getInstance()
                .getConnection();
        boolean authenticated = connection.isAuthenticated();
        if (!authenticated) {
            LogX.i(TAG, "syncDuuSession() ---- Not login.");
            return null;
        }

        DuuSessionRspEntity entity = connection.getDuuSession(sessionId);
        if (null == entity) {
            return null;
        }
        DuuMessageBx messageBx = entity.getMessageBx();
        if (null == messageBx) {
            return null;
        }
        
        DuuMessageStorage.addOrUpdateDuuMessage(messageBx);
        
        return messageBx;
    }
}
