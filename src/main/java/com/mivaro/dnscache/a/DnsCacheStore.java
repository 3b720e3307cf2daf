package com.mivaro.dnscache.a;

import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.model.DomainRequest;

import java.util.List;

/**
 * The in-memory store of resolved hosts that the update tasks write and the resolver reads.
 */
public interface DnsCacheStore {
    /** The record stored for host, expired or not; null when there is none. */
    DnsRecord get(String host);

    void put(String host, DnsRecord record);

    void clear();

    /** The stored records whose expiry time has passed. */
    List<DnsRecord> getExpiredRecords();

    /** Turns a lookup answer into a record stamped with the query time and expiry; null for null. */
    DnsRecord toRecord(DomainRequest response);
}
