package com.mivaro.oneplayer.commonutils.download;

/** One file to download: address, target directory and file name, and speed limit. */
public class DownloadParams {
    public DownloadParams() {
    }

    public DownloadParams(String downloadUrl, String savePath, String fileName) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public String downloadUrl;
    public String fileName;
    public boolean isLimitSpeed;
    public int limitSize;
    public String savePath;
}
