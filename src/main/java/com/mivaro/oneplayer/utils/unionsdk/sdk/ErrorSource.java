package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** Which layer reported a failed seamless quality switch. */
public enum ErrorSource {
    UNKNOWN(0), SDK(1), SERVER(2), PLAYER(3);

    private final int source;

    ErrorSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
