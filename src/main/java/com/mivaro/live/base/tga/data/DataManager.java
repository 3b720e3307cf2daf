/*
 * Top-level entry to the data layer. The single instance owns an account cache, and building it
 * also initialises DataCache, so DataManager.init prepares both. instance throws until init has
 * run.
 */
package com.mivaro.live.base.tga.data;

import android.content.Context;

import com.mivaro.live.base.tga.data.cache.AccountCache;

/**
 * 数据层顶层接口
 *
 */
public class DataManager {

    public AccountCache accountCache;

    public DataManager(Context context) {
        accountCache = new AccountCacheImpl(context);
        // DataCache.init returns at once if DataCache was already set up, so the existing caches
        // are kept.
        DataCache.init(context);
    }

    public static DataManager sInstance;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DataManager(context);
        }
    }

    public static DataManager instance() {
        if (sInstance == null) {
            throw new RuntimeException("must init before use the instance");
        }
        return sInstance;
    }

    public AccountCache getAccountCache() {
        return accountCache;
    }
}
