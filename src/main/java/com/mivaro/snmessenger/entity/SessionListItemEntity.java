/*
 * Wraps a session-list cache item as a list data item, adding optional secondary session ids and a
 * service-account flag.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.snmessenger.session.SessionListDataItem;

import java.util.ArrayList;

/**
 * 会话列表数据项类
 */
public class SessionListItemEntity implements SessionListDataItem {
    private SessionListCacheItem mCacheItem;
    /**
     * Null until setSecondarySessionIds is called; the getter hands back that same list object, so
     * changes made through it show here.
     */
    private ArrayList<String> mSecondarySessionIds;
    private boolean mService;

    public SessionListItemEntity(SessionListCacheItem cacheItem) {
        mCacheItem = cacheItem;
    }

    public SessionListCacheItem getCacheItem() {
        return mCacheItem;
    }

    public ArrayList<String> getSecondarySessionIds() {
        return mSecondarySessionIds;
    }

    /**
     * Marks a session of a service account.
     */
    public void setService(boolean service) {
        mService = service;
    }

    public void setCacheItem(SessionListCacheItem cacheItem) {
        mCacheItem = cacheItem;
    }

    public void setSecondarySessionIds(ArrayList<String> secondarySessionIds) {
        mSecondarySessionIds = secondarySessionIds;
    }

    /**
     * Returns the constant 2 for every instance, whatever the cache item, ids or flag hold.
     */
    @Override
    public int getType() {
        return 2;
    }
}
