/*
 * Caches large-room staff beans in a lazily created singleton that holds a 1000-entry LRU cache
 * keyed by jid. Reads fall back to ContactStorage on a miss and hand out clones, and updates only
 * replace beans already cached. clear() drops the singleton, so the next call starts with an empty
 * cache. The static entry points go through getInstance, and the instance methods synchronize on
 * the instance.
 */
package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;

import java.util.List;

public final class LargeRoomSmallStaffCache {

    public static LargeRoomSmallStaffCache instance;

    public LruCache<String, LargeRoomSmallStaffBean> beanCache = new LruCache<String, LargeRoomSmallStaffBean>(1000);

    public static final void clear() {
        synchronized (LargeRoomSmallStaffCache.class) {
            instance = null;
        }
    }

    public static final LargeRoomSmallStaffBean get(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        // An empty jid returns null before any instance is created.
        return getInstance().loadStaff(jid);
    }

    private static LargeRoomSmallStaffCache getInstance() {
        synchronized (LargeRoomSmallStaffCache.class) {
            if (instance == null) {
                instance = new LargeRoomSmallStaffCache();
            }
            return instance;
        }
    }

    public static final void remove(String jid) {
        getInstance().removeStaff(jid);
    }

    public static final void update(List<LargeRoomSmallStaffBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        LargeRoomSmallStaffCache cache = getInstance();
        for (LargeRoomSmallStaffBean bean : beans) {
            cache.updateStaff(bean);
        }
    }

    public final synchronized LargeRoomSmallStaffBean loadStaff(String jid) {
        LargeRoomSmallStaffBean bean = beanCache.get(jid);
        if (bean == null) {
            bean = ContactStorage.getLargeRoomSmallStaff(jid);
            if (bean != null) {
                // Keyed by the loaded bean's own jid rather than the argument; a null result is
                // not cached, so a later call queries storage again.
                beanCache.put(bean.getJid(), bean);
            }
        }
        // Hands out bean.clone() instead of the cached object itself.
        return bean != null ? bean.clone() : bean;
    }

    public final synchronized void removeStaff(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        beanCache.remove(jid);
    }

    public final synchronized void updateStaff(LargeRoomSmallStaffBean bean) {
        if (bean == null) {
            return;
        }
        String jid = bean.getJid();
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        LargeRoomSmallStaffBean cachedBean = beanCache.get(jid);
        // Only a bean already cached is replaced, and with a clone of the argument; unknown jids
        // are ignored.
        if (cachedBean != null) {
            beanCache.put(jid, bean.clone());
        }
    }

    public static final void update(LargeRoomSmallStaffBean bean) {
        getInstance().updateStaff(bean);
    }
}
