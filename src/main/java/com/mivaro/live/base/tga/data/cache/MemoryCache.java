/*
 * Contract for an in-process key-value store with single reads and writes and bulk removal.
 */
package com.mivaro.live.base.tga.data.cache;

/**
 * 内存缓存的行为
 *
 */
public interface MemoryCache {
    Object get(String key);

    boolean put(String key, Object value);

    void removeApplyList(String[] keyArr);

}
