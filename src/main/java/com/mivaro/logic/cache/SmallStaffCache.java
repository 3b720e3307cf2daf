package com.mivaro.logic.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * Memory layer over the Staffs table: a staff is read from storage on the first get and kept
 * until an update replaces it or clear() drops the whole cache. Callers get copies.
 */
public final class SmallStaffCache {

    public static SmallStaffCache instance;

    public LruCache<String, SmallStaffBean> beanCache = new LruCache<String, SmallStaffBean>(2000);

    private static SmallStaffCache getInstance() {
        synchronized (SmallStaffCache.class) {
            if (instance == null) {
                instance = new SmallStaffCache();
            }
            return instance;
        }
    }

    public static final void clear() {
        synchronized (SmallStaffCache.class) {
            instance = null;
        }
    }

    public static final SmallStaffBean get(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        return getInstance().loadStaff(jid);
    }

    public static final void update(SmallStaffBean bean) {
        if (bean == null) {
            return;
        }
        getInstance().updateStaff(bean);
    }

    public static final void update(List<? extends SmallStaffBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        SmallStaffCache cache = getInstance();
        for (SmallStaffBean bean : beans) {
            cache.updateStaff(bean);
        }
    }

    public final synchronized SmallStaffBean loadStaff(String jid) {
        SmallStaffBean bean = beanCache.get(jid);
        // Not cached: read from the account's database while one is open (none is after a logout).
        if (bean == null && SnApp.hasDatabase()) {
            bean = ContactStorage.getSmallStaff(jid);
            if (bean != null) {
                beanCache.put(jid, bean);
            }
        }
        return bean != null ? bean.clone() : null;
    }

    /**
     * The stored row is read back, so the cache holds what the database holds after the write.
     */
    public final synchronized void updateStaff(SmallStaffBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getJid())) {
            return;
        }
        SmallStaffBean stored = ContactStorage.getSmallStaff(bean.getJid());
        if (stored != null) {
            beanCache.put(bean.getJid(), stored);
        } else {
            beanCache.remove(bean.getJid());
        }
    }
}
