package com.mivaro.dnscache.c;

import com.mivaro.dnscache.DnsCacheManager;
import com.mivaro.dnscache.a.DnsCacheStore;
import com.mivaro.dnscache.model.DnsRecord;

/**
 * Resolves from the {@link DnsCacheStore}. An expired record is still answered while
 * {@link DnsCacheManager#mayReturnExpireCache} is set (the timer refreshes it meanwhile); otherwise
 * it is not.
 */
public class CachedDnsResolver implements DnsResolver {
    private final DnsCacheStore store;

    public CachedDnsResolver(DnsCacheStore store) {
        this.store = store;
    }

    @Override
    public DnsRecord resolve(String host) {
        DnsRecord record = store.get(host);
        if (record == null) {
            return null;
        }
        DnsCacheManager manager = DnsCacheManager.getInstance();
        if (record.isExpired(System.currentTimeMillis()) && manager != null && !manager.mayReturnExpireCache) {
            return null;
        }
        return record;
    }
}
