package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** P2P start-up timing of the stream being opened (ms since epoch, 0 when unknown). */
public class UnionPrePlayInfo {
    public long p2pBeginTime;
    public long p2pEndTime;
}
