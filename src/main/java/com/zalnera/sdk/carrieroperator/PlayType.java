package com.zalnera.sdk.carrieroperator;

/** Media kind of the confirmation: audio-only playback uses less data. */
public enum PlayType {
    VIDEO, AUDIO
}
