/*
 * Keeps a process-wide LRU map of arbitrary objects. getInstance creates one instance lazily while
 * holding a lock on MemoryCache.class. get and put catch exceptions and report failure as null or
 * false.
 */
package com.mivaro.live.base.tga.data.cache;

import androidx.collection.LruCache;

/**
 * 内存缓存的实现，使用LruCache实现
 *
 */
public class MemoryCacheImpl implements MemoryCache {
    /**
     * Static, so constructing another MemoryCacheImpl replaces the store seen by the existing
     * singleton.
     */
    public static LruCache<String, Object> cache;

    public static MemoryCache instance;

    //构造参数为内存缓存最大容量，这里为最大可用内存的1/32
    public MemoryCacheImpl() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // LruCache's default sizeOf counts each entry as 1, so this limit is an entry count. For
        // example, a maxMemory of 256 MB gives 262144 KB, divided by 32 that is 8192 entries.
        int cacheSize = maxMemory / 32;
        cache = new LruCache<>(cacheSize);
    }

    public static MemoryCache getInstance() {
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCacheImpl();
            }
            return instance;
        }
    }

    /**
     * 读取内存缓存的值
     */
    @Override
    public Object get(String key) {
        Object result = null;
        try {
            // LruCache rejects a null key with an exception, which is caught here, so the caller
            // receives null.
            result = cache.get(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 添加到内存缓存
     */
    @Override
    public boolean put(String key, Object value) {
        // Stays false if put throws, for example on a null key or value.
        boolean result = false;
        try {
            cache.put(key, value);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除对应的内存缓存
     */
    @Override
    public void removeApplyList(String[] keyArr) {
        // Exceptions are not caught here, so a null array or null key propagates to the caller.
        for (String key : keyArr) {
            cache.remove(key);
        }
    }
}
