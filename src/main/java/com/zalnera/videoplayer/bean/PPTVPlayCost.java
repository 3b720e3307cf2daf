package com.zalnera.videoplayer.bean;

public class PPTVPlayCost {
    public long downloadFristAdCost;
    public long p2pFristKeyCost;
    public int playADType;
    public long requestAdCost;
    public long streamSdkCost;
    public long videoPlayCost;
}
