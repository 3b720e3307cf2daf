package com.zalnera.videoplayer.bean;

/** Which layer a PPTV view error came from. */
public enum ErrorSourceEnum {
    UNKNOWN, P2P_ERROR, STREAMSDK_ERROR, PLAYER_ERROR
}
