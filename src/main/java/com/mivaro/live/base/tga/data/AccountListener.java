/*
 * Callback type that receives every AccountCache call AccountCacheImpl forwards.
 */
package com.mivaro.live.base.tga.data;

import com.mivaro.live.base.tga.data.cache.AccountCache;

public interface AccountListener extends AccountCache {

}
