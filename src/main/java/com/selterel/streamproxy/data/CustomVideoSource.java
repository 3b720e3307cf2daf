package com.selterel.streamproxy.data;

/**
 * One video frame offered for custom processing before it is pushed: the RGBA bytes or a texture
 * id, its size and its time in ms since the stream started.
 */
public class CustomVideoSource {
    public byte[] frame;
    public int width;
    public int height;
    public int textureId;
    public int rotation;
    public long timestamp;

    public CustomVideoSource(byte[] frame, int width, int height, int textureId, int rotation, long timestamp) {
        this.frame = frame;
        this.width = width;
        this.height = height;
        this.textureId = textureId;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    public byte[] getFrame() {
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
