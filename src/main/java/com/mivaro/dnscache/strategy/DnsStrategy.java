package com.mivaro.dnscache.strategy;

import com.mivaro.dnscache.type.DnsType;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.Reporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Strategy of config hsrcStat 2: the main service always first, the backup only after it failed.
 * Keeps the total and the average time of answers per service and uploads them.
 */
public class DnsStrategy {
    private static final DnsStrategy INSTANCE = new DnsStrategy();

    private DnsType mainType;
    private DnsType backupType;
    private final Map<DnsType, long[]> stats = new LinkedHashMap<>();

    public static DnsStrategy getInstance() {
        return INSTANCE;
    }

    public synchronized void setDnsTypes(DnsType main, DnsType backup) {
        this.mainType = main;
        this.backupType = backup == main ? null : backup;
    }

    public synchronized List<DnsType> getOrder() {
        List<DnsType> order = new ArrayList<>();
        if (mainType != null) {
            order.add(mainType);
        }
        if (backupType != null) {
            order.add(backupType);
        }
        return order;
    }

    /** Records an attempt and how long it took. */
    public synchronized void record(DnsType type, boolean success, long costMs) {
        if (type == null) {
            return;
        }
        long[] s = stats.get(type);
        if (s == null) {
            s = new long[3];
            stats.put(type, s);
        }
        s[success ? 0 : 1]++;
        s[2] += costMs;
    }

    public void upload() {
        Map<String, String> params;
        synchronized (this) {
            if (stats.isEmpty()) {
                return;
            }
            params = new LinkedHashMap<>();
            for (Map.Entry<DnsType, long[]> e : stats.entrySet()) {
                long[] s = e.getValue();
                long total = s[0] + s[1];
                params.put(e.getKey().name(), s[0] + "/" + s[1] + "/" + (total == 0 ? 0 : s[2] / total) + "ms");
            }
            stats.clear();
        }
        DnsLogger.logInfo("DnsStrategy upload " + params);
        Reporter.report("info", "snmaahttpdns_strategy", params);
    }
}
