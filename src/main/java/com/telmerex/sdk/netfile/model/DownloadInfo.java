/*
 * Plain mutable holder for a download's tag, media id and save path: the constructor sets all
 * three fields and each has an unchecked getter and setter, so any value, including null, can be
 * stored and replaced later.
 */
package com.telmerex.sdk.netfile.model;

public class DownloadInfo {

    private String tag;
    private String mediaId;
    private String savePath;

    public DownloadInfo(String tag, String mediaId, String savePath) {
        this.tag = tag;
        this.mediaId = mediaId;
        this.savePath = savePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
