/*
 * Background task created by checkUpdateList that fetches a batch of hosts in one requestAll call
 * and stores each usable answer in the cache store. It then removes its batch key from the
 * manager's pendingUpdates.
 */
package com.mivaro.dnscache;

import com.mivaro.dnscache.task.NamedTask;
import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.model.DnsRecord;
import com.mivaro.dnscache.model.DomainRequest;

import java.util.Iterator;
import java.util.List;

public final class DomainListUpdateTask extends NamedTask {
    public final DnsCacheManager manager;
    public final List hosts;
    /**
     * Passed as the second argument of requestAll; checkUpdateList fills it with its netCheck
     * flag.
     */
    public final boolean forceUpdate;
    /**
     * The pendingUpdates key for this batch, the list's hashCode as a string.
     */
    public final String taskKey;

    public DomainListUpdateTask(DnsCacheManager manager, String name, List hosts, boolean forceUpdate, String taskKey) {
        super(name);
        this.manager = manager;
        this.hosts = hosts;
        this.forceUpdate = forceUpdate;
        this.taskKey = taskKey;
    }

    @Override
    public final void execute() {
        try {
            List responses = this.manager.requester.requestAll(this.hosts, this.forceUpdate);
            if(responses != null && responses.size() != 0) {
                Iterator it = responses.iterator();

                while(it.hasNext()) {
                    DomainRequest response = (DomainRequest)it.next();
                    DnsRecord record = this.manager.cacheStore.toRecord(response);
                    // An empty record is skipped, so later responses are still stored.
                    if(record == null || record.ips == null || record.ips.size() == 0) {
                        continue;
                    }

                    this.manager.cacheStore.put(record.host, record);
                }

                // The pending entry is removed once all responses have been processed.
                if(DnsCacheManager.getPendingUpdates(this.manager).get(this.taskKey) != null) {
                    DnsCacheManager.getPendingUpdates(this.manager).remove(this.taskKey);
                }

            } else {
                // A null or empty reply leaves the pending entry in place, so checkUpdateList
                // submits this batch again only after 60 s.
                DnsLogger.logWarn("DNSCache requestDns failure or empty");
            }
        } catch (Exception e) {
            DnsLogger.logError("updateTask thread", e.toString());
        }
    }
}
