package com.mivaro.statistics.beans;

/**
 * A failed request or page that the network check looks into: the host is checked with DNS and
 * ping, and the results are kept on the entry.
 */
public interface ExceptionEntry {
    String getRequestHostUrl();

    String getExceptionCode();

    String getDnsValue();

    String getPingValue();

    void setDnsValue(String dnsValue);

    void setPingValue(String pingValue);

    void setTraceRouteValue(String traceRouteValue);

    /**
     * True when the entry is checked even if its host was checked within the last half hour.
     */
    boolean ignoreInterval();
}
