package com.zalnera.sdk.base.enums;

/** Kind of stream the streaming SDK opened. */
public enum PlayType {
    VOD, LIVE
}
