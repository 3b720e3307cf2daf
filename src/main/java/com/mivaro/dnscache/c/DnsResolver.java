package com.mivaro.dnscache.c;

import com.mivaro.dnscache.model.DnsRecord;

/** Answers a host from the cache. */
public interface DnsResolver {
    /** The usable record for host, or null. */
    DnsRecord resolve(String host);
}
