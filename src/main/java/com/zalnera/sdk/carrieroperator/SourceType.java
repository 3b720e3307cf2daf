package com.zalnera.sdk.carrieroperator;

/** Why a stream is fetched: normal play, download, or sports play. */
public enum SourceType {
    play, download, sports_play
}
