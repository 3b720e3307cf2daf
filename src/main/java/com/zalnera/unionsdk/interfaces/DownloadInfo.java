package com.zalnera.unionsdk.interfaces;

/** Progress of a P2P file download. */
public class DownloadInfo {
    public long totalSize;
    public long finishedSize;
    /** KB/s. */
    public int speed;
}
