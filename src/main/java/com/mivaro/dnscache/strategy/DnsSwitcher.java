package com.mivaro.dnscache.strategy;

import com.mivaro.dnscache.type.DnsType;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.Reporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Strategy of config hsrcStat 1: the services are tried in the configured order, and the one that
 * answers stays first until it fails. Counts successes and failures per service and uploads them.
 */
public class DnsSwitcher {
    private static final DnsSwitcher INSTANCE = new DnsSwitcher();

    private final List<DnsType> order = new ArrayList<>();
    private final Map<DnsType, int[]> counts = new LinkedHashMap<>();

    public static DnsSwitcher getInstance() {
        return INSTANCE;
    }

    /** The services in configured order; null entries are left out. */
    public synchronized void setDnsTypes(List<DnsType> types) {
        order.clear();
        if (types != null) {
            for (DnsType type : types) {
                if (type != null && !order.contains(type)) {
                    order.add(type);
                }
            }
        }
    }

    /** The services to try, in order. */
    public synchronized List<DnsType> getOrder() {
        return new ArrayList<>(order);
    }

    /** Records an attempt; a failed first service moves behind the others. */
    public synchronized void record(DnsType type, boolean success) {
        if (type == null) {
            return;
        }
        int[] c = counts.get(type);
        if (c == null) {
            c = new int[2];
            counts.put(type, c);
        }
        c[success ? 0 : 1]++;
        if (!success && order.size() > 1 && order.get(0) == type) {
            order.remove(0);
            order.add(type);
        }
    }

    /** Reports the counts gathered since the last upload, then starts over. */
    public void upload() {
        Map<String, String> params;
        synchronized (this) {
            if (counts.isEmpty()) {
                return;
            }
            params = new LinkedHashMap<>();
            for (Map.Entry<DnsType, int[]> e : counts.entrySet()) {
                params.put(e.getKey().name(), e.getValue()[0] + "/" + e.getValue()[1]);
            }
            counts.clear();
        }
        DnsLogger.logInfo("DnsSwitcher upload " + params);
        Reporter.report("info", "snmaahttpdns_switch", params);
    }
}
