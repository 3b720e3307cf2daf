/*
 * Keeps live-room entities in a lazily created singleton with a 100-entry LRU cache keyed by
 * meeting id. Entries come only from update, with no storage fallback. get returns a copy made by
 * LiveRoomEntity.clone, while remove returns the stored entity itself. clear() drops the
 * singleton, so the next access starts empty.
 */
package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.entity.http.LiveRoomEntity;

public final class LiveRoomCache {

    public static LiveRoomCache instance;

    public LruCache<String, LiveRoomEntity> entityCache = new LruCache<String, LiveRoomEntity>(100);

    public static void clear() {
        synchronized (LiveRoomCache.class) {
            instance = null;
        }
    }

    public static final LiveRoomEntity get(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        return getInstance().loadEntity(meetingId);
    }

    private static LiveRoomCache getInstance() {
        synchronized (LiveRoomCache.class) {
            if (instance == null) {
                instance = new LiveRoomCache();
            }
            return instance;
        }
    }

    public static final LiveRoomEntity remove(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        return getInstance().removeEntity(meetingId);
    }

    public static final void update(LiveRoomEntity bean) {
        if (bean == null) {
            return;
        }
        getInstance().updateEntity(bean);
    }

    public final synchronized LiveRoomEntity loadEntity(String meetingId) {
        LiveRoomEntity entity = entityCache.get(meetingId);
        // A miss returns null; a hit returns a clone, never the cached object.
        return entity != null ? LiveRoomEntity.clone(entity) : entity;
    }

    public final synchronized LiveRoomEntity removeEntity(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        return entityCache.remove(meetingId);
    }

    public final synchronized void updateEntity(LiveRoomEntity entity) {
        if (entity == null) {
            return;
        }
        String meetingId = entity.getMeetingId();
        if (TextUtils.isEmpty(meetingId)) {
            return;
        }
        // Unlike the agent and staff caches, this inserts unconditionally, and it stores the
        // argument itself rather than a copy.
        entityCache.put(meetingId, entity);
    }

}
