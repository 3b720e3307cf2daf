package com.mivaro.oneplayer.utils.playerkernel.sdk;

/** Options of an accurate recording (or re-publishing) of what the player shows. */
public class AccurateRecorderOptionsBean {
    public String publishUrl;
    public boolean hasVideo = true;
    public boolean hasAudio = true;
    public int publishVideoWidth;
    public int publishVideoHeight;
    public int publishBitrateKbps;
    public int publishFps;
    public int publishMaxKeyFrameIntervalMs;
}
