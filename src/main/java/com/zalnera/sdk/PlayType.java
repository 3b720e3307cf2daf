package com.zalnera.sdk;

/** How PPTVView plays: on-demand, live, or a plain URL. */
public enum PlayType {
    VOD(0), LIVE(1), URL(2);

    private final int value;

    PlayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
