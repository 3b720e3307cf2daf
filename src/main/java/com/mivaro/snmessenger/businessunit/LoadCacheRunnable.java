/*
 * Loads the recent ding, recent duu and session caches on a worker, marks the application's cache
 * as loaded, and then posts a CacheLoadedEvent on the default EventBus.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.cache.RecentDuuMessageCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class LoadCacheRunnable extends BusinessRunnable {
    private static final String TAG = LoadCacheRunnable.class.getSimpleName();
    private Handler mHandler;

    public LoadCacheRunnable() {
    }

    @Override
    public void run() {
        // With an expired passport no cache is touched and the loaded flag is left unset, yet the
        // event below is still posted. Subscribers receive it whether or not loading took place.
        if (ProtocolEngine.getInstance().passportExpired()) {
            LogX.w(TAG, "run() ---- Passport expired!");
        } else {
            // The returned values are discarded here; setCacheLoaded(true) runs only after all
            // five calls have returned.
            RecentDingMessageCache.getAllDingMessages();
            RecentDingMessageCache.getDingMessageCacheItem();
            RecentDuuMessageCache.getAllDuuMessages();
            RecentDuuMessageCache.getDuuMessageCacheItem();
            SessionCache.getSessionList();
            SnApp.getApplication().setCacheLoaded(true);
        }

        EventBus.getDefault().post(new UiEvents.CacheLoadedEvent());
    }
}
