package com.zalnera.unionsdk.interfaces;

/** Result of opening a P2P download. */
public interface DownloadOpenCallback {
    void invoke(long handle, long error);
}
