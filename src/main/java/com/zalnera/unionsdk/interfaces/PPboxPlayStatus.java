package com.zalnera.unionsdk.interfaces;

/** Player state told to the P2P engine. */
public enum PPboxPlayStatus {
    PPBOX_PLAYING, PPBOX_PAUSED, PPBOX_BUFFERING, PPBOX_CLOSED
}
