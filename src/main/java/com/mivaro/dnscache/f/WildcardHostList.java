package com.mivaro.dnscache.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts under a wildcard domain that were asked for; stored comma-separated (see toString) and
 * read back by splitting on ','.
 */
public class WildcardHostList {
    public final List<String> hosts = new CopyOnWriteArrayList<>();

    public void add(String host) {
        if (host != null && host.length() > 0 && !hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void clear() {
        hosts.clear();
    }

    public int size() {
        return hosts.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(host);
        }
        return sb.toString();
    }
}
