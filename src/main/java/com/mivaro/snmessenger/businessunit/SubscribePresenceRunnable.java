/*
 * Subscribes to presence for a list of JIDs over the protocol connection. When the connection
 * reports success, it records those JIDs as synced in UserDataSyncFlags, which is shared state.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class SubscribePresenceRunnable extends BusinessRunnable {
    private static final String TAG = SubscribePresenceRunnable.class.getSimpleName();

    private List<String> mJids;

    public SubscribePresenceRunnable(List<String> jids) {
        mJids = jids;
    }

    @Override
    public void run() {
        // A null or empty list ends the run before any connection work.
        if (mJids == null || mJids.isEmpty()) {
            return;
        }

        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        boolean isOK = connection.subscribePresence(mJids, true);
        // The JIDs are marked synced only when subscribePresence returns true, so a failed call
        // leaves them unmarked.
        if (isOK) {
            UserDataSyncFlags.getInstance().addSyncedPresences(mJids);
        }
    }
}
