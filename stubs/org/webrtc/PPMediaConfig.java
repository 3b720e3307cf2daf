// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPMediaConfig {
    public boolean hasVideo;
    public boolean hasAudio;
    public boolean useDefaultVideoResolution;
    public int videoResolutionType;
    public int minFrameRate;
    public int maxFrameRate;
    public int videoWidth;
    public int videoHeight;
    public int startVideoBitrate;
    public int maxVideoBitrate;
    public int minVideoBitrate;
    public int audioBitrate;

    public PPMediaConfig(boolean hasVideo, boolean hasAudio, boolean useDefaultVideoResolution, int videoResolutionType,
                         int minFrameRate, int maxFrameRate, int videoWidth, int videoHeight,
                         int startVideoBitrate, int maxVideoBitrate, int minVideoBitrate, int audioBitrate) {
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.useDefaultVideoResolution = useDefaultVideoResolution;
        this.videoResolutionType = videoResolutionType;
        this.minFrameRate = minFrameRate;
        this.maxFrameRate = maxFrameRate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.startVideoBitrate = startVideoBitrate;
        this.maxVideoBitrate = maxVideoBitrate;
        this.minVideoBitrate = minVideoBitrate;
        this.audioBitrate = audioBitrate;
    }

    @Override
    public String toString() {
        return "PPMediaConfig{" + videoWidth + "x" + videoHeight + "@" + maxFrameRate + ", video=" + hasVideo + ", audio=" + hasAudio + "}";
    }
}
