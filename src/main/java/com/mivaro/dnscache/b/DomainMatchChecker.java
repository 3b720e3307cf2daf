package com.mivaro.dnscache.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, per host, whether the HTTP-DNS answer differed from the local resolver's answer.
 * A host not compared yet counts as changed (so the timer refreshes it) and as not differing.
 */
public class DomainMatchChecker {
    private static final DomainMatchChecker INSTANCE = new DomainMatchChecker();

    private final ConcurrentHashMap<String, Boolean> differs = new ConcurrentHashMap<>();

    public static DomainMatchChecker getInstance() {
        return INSTANCE;
    }

    /** Compares the two address lists of host (order does not matter) and remembers the outcome. */
    public void compare(String host, List<String> httpDnsIps, List<String> localIps) {
        if (host == null || httpDnsIps == null || localIps == null || localIps.isEmpty()) {
            return;
        }
        List<String> a = new ArrayList<>(httpDnsIps);
        List<String> b = new ArrayList<>(localIps);
        Collections.sort(a);
        Collections.sort(b);
        differs.put(host, !a.equals(b));
    }

    /** True unless host was compared and both answers agreed. */
    public boolean isChanged(String host) {
        Boolean d = host == null ? null : differs.get(host);
        return d == null || d;
    }

    /** True when host was compared and the answers differed. */
    public boolean getDiffStatus(String host) {
        Boolean d = host == null ? null : differs.get(host);
        return d != null && d;
    }

    public void clear() {
        differs.clear();
    }
}
