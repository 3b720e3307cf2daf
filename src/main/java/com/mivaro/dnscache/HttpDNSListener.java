package com.mivaro.dnscache;

/**
 * Callback handed to {@link SNDnsProcessor#init}. The DNS cache keeps it in
 * {@link DnsCacheManager#listener} and tells it when a host's addresses were resolved.
 */
public interface HttpDNSListener {
    /** Called after the addresses of {@code host} were resolved through HTTP DNS. */
    void onResolved(String host, String[] ips);
}
