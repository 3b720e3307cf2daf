package com.mivaro.dnscache.model;

import com.mivaro.dnscache.b.DnsSource;

import java.util.ArrayList;

/**
 * A cached resolution of one host: its addresses (and a backup CNAME with its own addresses),
 * where it came from and until when it holds.
 */
public class DnsRecord {
    public String host;
    public String networkType;
    public long ttl;
    public long queryTime;
    public long expireTime;
    public String clientIp;
    public String serverIp;
    public String cname;
    public String backupCname;
    public String localDnsIp;
    public ArrayList<String> ips = new ArrayList<String>();
    public ArrayList<String> backupIps = new ArrayList<String>();
    public ArrayList<String> bestHosts;
    public DnsSource source;

    public boolean isExpired(long now) {
        return expireTime > 0 && now > expireTime;
    }

    @Override
    public String toString() {
        return "DnsRecord{host='" + host + "', ips=" + ips + ", source=" + source + ", expireTime=" + expireTime + '}';
    }
}
