package com.zalnera.videoplayer.bean;

/** How long the start-up steps of a play took (ms), for the host's statistics. */
public class PPTVPlayCost {
    public long downloadFristAdCost;
    public long p2pFristKeyCost;
    public int playADType;
    public long requestAdCost;
    public long streamSdkCost;
    public long videoPlayCost;
}
