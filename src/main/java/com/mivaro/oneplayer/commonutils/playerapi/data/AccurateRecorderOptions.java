package com.mivaro.oneplayer.commonutils.playerapi.data;

/** Where and how to record (or re-publish) what the player shows. */
public class AccurateRecorderOptions {
    private String url;
    private boolean hasVideo = true;
    private boolean hasAudio = true;
    private int videoWidth;
    private int videoHeight;
    private int bitrateKbps;
    private int fps;
    private int maxKeyFrameIntervalMs;

    public AccurateRecorderOptions() {
    }

    public AccurateRecorderOptions(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getMaxKeyFrameIntervalMs() {
        return maxKeyFrameIntervalMs;
    }

    public void setMaxKeyFrameIntervalMs(int maxKeyFrameIntervalMs) {
        this.maxKeyFrameIntervalMs = maxKeyFrameIntervalMs;
    }
}
