package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.logic.db.manager.storage.RoomStorage;

import java.util.List;

/**
 * Memory layer over the Rooms table: a room is read from storage on the first get and kept until
 * an update replaces it or remove() drops it.
 */
public final class RoomCache {

    public static RoomCache instance;

    public LruCache<String, RoomBean> beanCache = new LruCache<String, RoomBean>(500);

    private static RoomCache getInstance() {
        synchronized (RoomCache.class) {
            if (instance == null) {
                instance = new RoomCache();
            }
            return instance;
        }
    }

    public static final void clear() {
        synchronized (RoomCache.class) {
            instance = null;
        }
    }

    public static final RoomBean get(String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            return null;
        }
        return getInstance().loadRoom(roomJid);
    }

    public static final void remove(String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            return;
        }
        RoomCache cache = getInstance();
        synchronized (cache) {
            cache.beanCache.remove(roomJid);
        }
    }

    public static final void update(RoomBean room) {
        if (room == null || TextUtils.isEmpty(room.getRoomJid())) {
            return;
        }
        RoomCache cache = getInstance();
        synchronized (cache) {
            cache.beanCache.put(room.getRoomJid(), room);
        }
    }

    public static final void update(List<RoomBean> rooms) {
        if (rooms == null) {
            return;
        }
        for (RoomBean room : rooms) {
            update(room);
        }
    }

    public final synchronized RoomBean loadRoom(String roomJid) {
        RoomBean bean = beanCache.get(roomJid);
        if (bean == null) {
            bean = RoomStorage.getRoom(roomJid);
            if (bean != null) {
                beanCache.put(roomJid, bean);
            }
        }
        return bean;
    }
}
