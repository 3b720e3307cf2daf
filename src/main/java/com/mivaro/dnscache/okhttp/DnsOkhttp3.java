package com.mivaro.dnscache.okhttp;

import com.mivaro.dnscache.DnsCacheManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/** OkHttp's Dns answered from the HTTP-DNS cache, and by the system resolver when it has nothing. */
public class DnsOkhttp3 implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        InetAddress[] cached = null;
        try {
            if (DnsCacheManager.getInstance() != null) {
                cached = DnsCacheManager.getAllByName(hostname);
            }
        } catch (Throwable ignored) {
        }
        if (cached != null && cached.length > 0) {
            return Arrays.asList(cached);
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
