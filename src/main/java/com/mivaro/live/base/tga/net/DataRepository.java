/*
 * Contract for a data layer that exposes its SPCache, DiskCache and MemoryCache instances.
 */
package com.mivaro.live.base.tga.net;

import com.mivaro.live.base.tga.data.cache.DiskCache;
import com.mivaro.live.base.tga.data.cache.MemoryCache;
import com.mivaro.live.base.tga.data.cache.SPCache;

/**
 * Class: 数据层
 */
public interface DataRepository {
    SPCache getSpCache();

    DiskCache getDiskCache();

    MemoryCache getMemoryCache();
}
