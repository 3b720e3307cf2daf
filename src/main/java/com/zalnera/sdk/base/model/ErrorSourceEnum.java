package com.zalnera.sdk.base.model;

/** Which layer an error came from. */
public enum ErrorSourceEnum {
    UNKNOWN, P2P_ERROR, STREAMSDK_ERROR, PLAYER_ERROR
}
