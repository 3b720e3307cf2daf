package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** Player state reported to the streaming SDK so that it can pace downloads. */
public enum PpboxPlayStatus {
    PPBOX_PLAYING(0), PPBOX_PAUSED(1), PPBOX_BUFFERING(2), PPBOX_CLOSED(3);

    private final int value;

    PpboxPlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
