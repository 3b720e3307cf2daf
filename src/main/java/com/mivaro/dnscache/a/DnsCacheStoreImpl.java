package com.mivaro.dnscache.a;

import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.model.DomainRequest;
import com.mivaro.dnscache.net.networktype.NetworkTypeMonitor;
import com.mivaro.dnscache.strategy.DomainRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link DnsCacheStore} over a concurrent map. A record holds for its ttl (at least
 * {@link #MIN_TTL_SECONDS}) from the time it was made.
 */
public class DnsCacheStoreImpl implements DnsCacheStore {
    public static final long MIN_TTL_SECONDS = 60;
    public static final long DEFAULT_TTL_SECONDS = 300;

    private final ConcurrentHashMap<String, DnsRecord> records = new ConcurrentHashMap<>();

    @Override
    public DnsRecord get(String host) {
        if (host == null) {
            return null;
        }
        return records.get(host);
    }

    @Override
    public void put(String host, DnsRecord record) {
        if (host == null || record == null) {
            return;
        }
        records.put(host, record);
        DomainRegistry.getInstance().onResolved(host, record.ips != null && !record.ips.isEmpty());
    }

    @Override
    public void clear() {
        records.clear();
    }

    @Override
    public List<DnsRecord> getExpiredRecords() {
        long now = System.currentTimeMillis();
        List<DnsRecord> expired = new ArrayList<>();
        for (DnsRecord record : records.values()) {
            if (record.isExpired(now)) {
                expired.add(record);
            }
        }
        return expired;
    }

    @Override
    public DnsRecord toRecord(DomainRequest response) {
        if (response == null) {
            return null;
        }
        DnsRecord record = new DnsRecord();
        record.host = response.host;
        record.cname = response.cname;
        record.backupCname = response.backupCname;
        record.clientIp = response.clientIp;
        record.serverIp = response.serverIp;
        record.localDnsIp = response.localDnsIp;
        record.source = response.source;
        if (response.ips != null) {
            record.ips = new ArrayList<>(response.ips);
        }
        if (response.backupIps != null) {
            record.backupIps = new ArrayList<>(response.backupIps);
        }
        long ttl = response.ttl > 0 ? response.ttl : DEFAULT_TTL_SECONDS;
        if (ttl < MIN_TTL_SECONDS) {
            ttl = MIN_TTL_SECONDS;
        }
        record.ttl = ttl;
        record.queryTime = System.currentTimeMillis();
        record.expireTime = record.queryTime + ttl * 1000L;
        NetworkTypeMonitor monitor = NetworkTypeMonitor.getInstance();
        record.networkType = monitor == null ? null : monitor.getNetworkType();
        return record;
    }
}
