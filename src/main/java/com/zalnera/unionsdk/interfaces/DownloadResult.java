package com.zalnera.unionsdk.interfaces;

/** Outcome of a finished P2P file download. */
public class DownloadResult {
    /** 0 = success. */
    public int errorCode;
    public String filePath;
}
