package com.zalnera.unionsdk.interfaces;

/** Buffer state of a stream in the P2P engine. */
public class BufferInfo {
    /** Buffered play time, ms. */
    public int bufferTime;
    /** Buffered bytes. */
    public long bufferSize;
    /** Current download speed, KB/s. */
    public int downloadSpeed;
}
