/*
 * Removes every session held by a session-group list item, optionally on the server too, without
 * reporting anything to a Handler.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.group.SessionListSessionGroupItemEntity;

import java.util.ArrayList;

public class DeleteSessionGroupSessionRunnable extends BusinessRunnable {

    private SessionListSessionGroupItemEntity mEntity;
    private boolean mDeleteServer;

    public DeleteSessionGroupSessionRunnable(SessionListSessionGroupItemEntity entity, boolean deleteServer) {
        mEntity = entity;
        mDeleteServer = deleteServer;
    }

    @Override
    public void run() {
        ArrayList<SessionListCacheItem> items = mEntity.getSessionItems();
        // A null or empty item list means there is nothing to remove, so the loop is skipped.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (SessionListCacheItem item : items) {
            // Sessions are removed one at a time with the same server flag for each, and no login
            // check is made first.
            SessionTools.removeSession(item.getSessionId(), mDeleteServer);
        }
    }

}
