package com.mivaro.dnscache.b;

/**
 * Where a cached record came from; flag is what the app is told.
 */
public enum DnsSource {
    HTTP_DNS(1), LOCAL_DNS(2);

    public final int flag;

    DnsSource(int flag) {
        this.flag = flag;
    }
}
