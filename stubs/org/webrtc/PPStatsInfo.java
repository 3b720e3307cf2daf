// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPStatsInfo {
    public int audioActualBitrate;
    public String audioCodec;
    public int audioFps;
    public int audioPackageLost;
    public float audioPackageLostRate;
    public int audioPackageRecv;
    public int audioSampleRate;
    public int audioTargetBitrate;
    public int videoActualBitrate;
    public String videoCodec;
    public int videoDelay;
    public int videoFps;
    public int videoHeight;
    public int videoWidth;
    public int videoPackageLost;
    public float videoPackageLostRate;
    public int videoPackageRecv;
    public int videoTargetBitrate;
}
