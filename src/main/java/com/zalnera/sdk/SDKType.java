package com.zalnera.sdk;

/** Kind of host the SDK is embedded in, sent as "sdktype" in the SDK config. */
public enum SDKType {
    PLAYER(1), DLNA_DMC(2), DLNA_DMR(3);

    private final int value;

    SDKType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
