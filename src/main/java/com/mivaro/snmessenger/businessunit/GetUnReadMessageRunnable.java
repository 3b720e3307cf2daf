/*
 * Polls the unread message state over HTTP and broadcasts it as an UpdateWorkCardMessageCacheEvent
 * carrying the card count and the unread flag.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetUnReadMessageRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetUnReadMessageRunnable extends BusinessRunnable {
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        final GetUnReadMessageRspEntity entity = HttpExecutorManager.getUnReadMessage();
        // Status code 999 ends the run without posting an event. So do a null response, a missing
        // login and cancellation.
        if (entity != null && entity.getStatusCode() == 999) {
            return;
        }
        if (entity == null) {
            return;
        }
        // Cancellation is checked after the network call, so a task canceled during the request
        // still posts nothing.
        if (isCanceled()) {
            return;
        }
        EventManager.postEvent(new CacheEvents.UpdateWorkCardMessageCacheEvent(entity.getCardCount(), entity.isHasUnReadMessage()));
    }
}
