package com.mivaro.dnscache.model;

import com.mivaro.dnscache.b.DnsSource;

import java.util.ArrayList;

/**
 * The answer of one lookup for a host before it is cached.
 */
public class DomainRequest {
    public String host;
    public String cname;
    public ArrayList<String> ips = new ArrayList<String>();
    public String backupCname;
    public ArrayList<String> backupIps = new ArrayList<String>();
    public long ttl;
    public String clientIp;
    public String serverIp;
    public String localDnsIp;
    public DnsSource source = DnsSource.LOCAL_DNS;
}
