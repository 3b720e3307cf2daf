/*
 * A process-wide singleton that keeps the last fetched GetUserLaterListEntity and holds back the
 * list fetch started at login until a screen can receive it. getByLoginIfNeeded starts
 * GetUserLaterListRunnable at once when EventBus has a subscriber for GetLaterListEvent, and
 * otherwise sets a flag; getByHomeActivityIfNeeded fetches only when that flag is set, and clears
 * it. clear drops the instance, losing both the flag and the cached entity.
 */
package com.mivaro.snmessenger.later;

import com.mivaro.imengine.entity.http.GetUserLaterListEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.GetUserLaterListRunnable;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class GetUserLaterListManager {
    private static GetUserLaterListManager sInstance;
    private GetUserLaterListEntity mGetUserLaterListEntity;

    /**
     * Set when login found no subscriber, and cleared by the next getByHomeActivityImpl call, so
     * the held-back fetch runs once.
     */
    private boolean mGetByHomeActivity = false;

    private GetUserLaterListManager() {
    }

    public synchronized GetUserLaterListEntity getGetUserLaterListEntity() {
        return mGetUserLaterListEntity;
    }

    public synchronized void setGetUserLaterListEntity(GetUserLaterListEntity mGetUserLaterListEntity) {
        this.mGetUserLaterListEntity = mGetUserLaterListEntity;
    }

    public static GetUserLaterListManager getInstance() {
        synchronized (GetUserLaterListManager.class) {
            if (sInstance == null) {
                sInstance = new GetUserLaterListManager();
            }
            return sInstance;
        }
    }

    public static void clear() {
        synchronized (GetUserLaterListManager.class) {
            sInstance = null;
        }
    }

    public static void getByLoginIfNeeded() {
        getInstance().getByLoginImpl();
    }

    public static void getByHomeActivityIfNeeded() {
        getInstance().getByHomeActivityImpl();
    }

    private synchronized void getByLoginImpl() {
        if (EventBus.getDefault().hasSubscriberForEvent(UiEvents.GetLaterListEvent.class)) {
            ThreadPoolManager.execute(new GetUserLaterListRunnable());
        } else {
            mGetByHomeActivity = true;
        }
    }

    private synchronized void getByHomeActivityImpl() {
        if (mGetByHomeActivity) {
            mGetByHomeActivity = false;
            ThreadPoolManager.execute(new GetUserLaterListRunnable());
        }
    }
}
