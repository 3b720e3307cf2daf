package com.mivaro.dnscache;

/** One resolved address of a host, as handed out by {@link SNDnsProcessor#getDomainServerIp}. */
public class DomainInfo {
    /** The address (an IP literal). */
    public String url;
    /** The host the address was asked for. */
    public String host;
    /** The host the record was stored under (the wildcard or the host itself). */
    public String recordHost;

    public DomainInfo(String url, String host, String recordHost) {
        this.url = url;
        this.host = host;
        this.recordHost = recordHost;
    }

    /** One DomainInfo per non-empty address; null when there is none. */
    public static DomainInfo[] create(String[] ips, String host, String recordHost) {
        if (ips == null || ips.length == 0) {
            return null;
        }
        java.util.List<DomainInfo> list = new java.util.ArrayList<>();
        for (String ip : ips) {
            if (ip != null && ip.length() > 0) {
                list.add(new DomainInfo(ip, host, recordHost));
            }
        }
        return list.isEmpty() ? null : list.toArray(new DomainInfo[0]);
    }

    @Override
    public String toString() {
        return "DomainInfo{url=" + url + ", host=" + host + ", recordHost=" + recordHost + "}";
    }
}
