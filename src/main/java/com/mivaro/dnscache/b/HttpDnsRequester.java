package com.mivaro.dnscache.b;

import com.mivaro.dnscache.model.DomainRequest;
import com.mivaro.dnscache.type.DnsType;

import java.util.List;

/** Looks hosts up (HTTP DNS, falling back to the local resolver). */
public interface HttpDnsRequester {
    /** The answer for host, or null when every way failed. */
    DomainRequest request(String host, boolean netCheck);

    /** The non-empty answers for hosts. */
    List<DomainRequest> requestAll(List<String> hosts, boolean netCheck);

    /** The configured services: main, backup (may be null), whether DNS servers are asked, batching. */
    void configure(DnsType mainType, DnsType backupType, boolean dnsServerOpen, boolean mergeQuery);
}
