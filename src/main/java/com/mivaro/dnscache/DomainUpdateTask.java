/*
 * Background task created by checkUpdate that refreshes one host's cache entry. With fromServer
 * true it asks the requester and converts the reply into a record. With false it stores a copy of
 * the record already cached. After a record with IPs is stored, the host's pendingUpdates entry is
 * removed.
 */
package com.mivaro.dnscache;

import com.mivaro.dnscache.b.DnsResponseParser;
import com.mivaro.dnscache.task.NamedTask;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.model.DomainRequest;

public final class DomainUpdateTask extends NamedTask {
    public final DnsCacheManager manager;
    public final Boolean fromServer;
    public final String host;
    public final boolean allowStale;

    public DomainUpdateTask(DnsCacheManager manager, String name, Boolean fromServer, String host, boolean allowStale) {
        super(name);
        this.manager = manager;
        this.fromServer = fromServer;
        this.host = host;
        this.allowStale = allowStale;
    }

    @Override
    public final void execute() {
        try {
            DnsRecord record;
            // checkUpdate always passes TRUE, so the server fetch path is the one used by the
            // shown callers.
            if(this.fromServer.booleanValue()) {
                DomainRequest response = this.manager.requester.request(this.host, this.allowStale);
                if(DnsResponseParser.isEmpty(response)) {
                    DnsLogger.logWarn("DNSCache requestDns failure or empty");
                    return;
                }

                record = this.manager.cacheStore.toRecord(response);
            } else {
                record = this.manager.cacheStore.get(this.host);
                if(record == null) {
                    return;
                }

                if(record.ips == null || record.ips.size() == 0) {
                    return;
                }

                // A copy is stored, so the put replaces the cached entry with a new object instead
                // of the same instance.
                record = DnsCacheManager.copyRecord(record);
            }

            if(record != null && record.ips != null && record.ips.size() != 0) {
                this.manager.cacheStore.put(record.host, record);
                // The entry is removed only after a record is stored; an empty reply or an
                // exception keeps it, so the 60 s repeat rule limits retries.
                if(DnsCacheManager.getPendingUpdates(this.manager).get(this.host) != null) {
                    DnsCacheManager.getPendingUpdates(this.manager).remove(this.host);
                }

            }
        } catch (Exception e) {
            DnsLogger.logError("updateTask thread", e.toString());
        }

    }
}
