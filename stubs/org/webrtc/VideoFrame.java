// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

/** A video frame: size, rotation, timestamp and an optional I420/NV21 byte buffer. */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;
    private final byte[] data;
    private int refCount = 1;

    public VideoFrame(int width, int height, int rotation, long timestampNs, byte[] data) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
        this.data = data;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public byte[] getData() {
        return data;
    }

    public synchronized void retain() {
        refCount++;
    }

    public synchronized void release() {
        if (refCount > 0) {
            refCount--;
        }
    }

    public synchronized boolean isReleased() {
        return refCount == 0;
    }
}
