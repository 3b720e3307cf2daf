// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPVideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
    public long timestamp;
}
