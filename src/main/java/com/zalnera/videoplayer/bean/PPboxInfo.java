package com.zalnera.videoplayer.bean;

/** Remaining buffer and download speed of the P2P engine for the current stream. */
public class PPboxInfo {
    /** ms. */
    public int restBufferTime;
    /** KB/s. */
    public int speed;
}
