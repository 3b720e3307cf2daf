package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** Player state reported to the streaming SDK so that it can pace downloads. */
public class PpboxPlayStatus {
    public static final int PPBOX_PLAYING = 0;
    public static final int PPBOX_PAUSED = 1;
    public static final int PPBOX_BUFFERING = 2;
    public static final int PPBOX_CLOSED = 3;

    private final int value;

    public PpboxPlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "PpboxPlayStatus{" + value + "}";
    }
}
