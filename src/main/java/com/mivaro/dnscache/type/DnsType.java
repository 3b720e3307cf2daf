package com.mivaro.dnscache.type;

/**
 * The HTTP-DNS services a lookup may go to; the config names them by number.
 */
public enum DnsType {
    DEFAULT(0), SN(1), ZDNS(2), JX(3);

    public final int type;

    DnsType(int type) {
        this.type = type;
    }

    public static DnsType fromType(int type) {
        for (DnsType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return DEFAULT;
    }
}
