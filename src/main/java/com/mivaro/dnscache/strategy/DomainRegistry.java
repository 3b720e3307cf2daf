package com.mivaro.dnscache.strategy;

import com.mivaro.dnscache.DnsCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configured domains and the state of their resolution, which {@code SNDnsProcessor.lookup}
 * reads to decide whether waiting for an answer is worth it.
 */
public class DomainRegistry {
    /** Not a configured domain, or the SDK is switched off. */
    public static final int STATUS_UNKNOWN = 1000;
    /** A lookup is running. */
    public static final int STATUS_RESOLVING = 1001;
    /** The last lookup gave addresses. */
    public static final int STATUS_RESOLVED = 1002;
    /** Configured, no lookup started yet. */
    public static final int STATUS_WAITING = 1003;
    /** The last lookup gave nothing. */
    public static final int STATUS_FAILED = 1004;

    private static final DomainRegistry INSTANCE = new DomainRegistry();

    private final List<String> domains = new ArrayList<>();
    private final ConcurrentHashMap<String, Integer> status = new ConcurrentHashMap<>();
    private volatile boolean open;

    public static DomainRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void setDomains(List<String> list, boolean open) {
        this.open = open;
        domains.clear();
        if (list != null) {
            domains.addAll(list);
        }
        for (String domain : domains) {
            status.putIfAbsent(domain, STATUS_WAITING);
        }
    }

    /** Forgets every result (the cache was emptied); configured domains wait again. */
    public synchronized void reset() {
        status.clear();
        for (String domain : domains) {
            status.put(domain, STATUS_WAITING);
        }
    }

    /** Starts a lookup of domain unless one is running. */
    public void startResolve(String domain) {
        if (domain == null || !open) {
            return;
        }
        Integer old = status.put(domain, STATUS_RESOLVING);
        if (old != null && old == STATUS_RESOLVING) {
            return;
        }
        DnsCacheManager manager = DnsCacheManager.getInstance();
        if (manager != null) {
            manager.checkUpdate(domain, Boolean.TRUE, false);
        }
    }

    /** Called when a record for host was stored. */
    public void onResolved(String host, boolean hasIps) {
        if (host != null) {
            status.put(host, hasIps ? STATUS_RESOLVED : STATUS_FAILED);
        }
    }

    public int getStatus(String domain) {
        if (domain == null || !open) {
            return STATUS_UNKNOWN;
        }
        Integer s = status.get(domain);
        return s == null ? STATUS_UNKNOWN : s;
    }
}
