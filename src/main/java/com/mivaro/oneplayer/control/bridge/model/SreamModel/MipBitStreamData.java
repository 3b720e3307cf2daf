/*
 * Extends the base bit stream item with per-stream media details: bitrate, file size, container
 * format, frame width and height, protocol, a vip tier and a watchable flag. Each is a public
 * field with a plain getter and setter, so instances are filled and read field by field with no
 * validation or derived values.
 */
package com.mivaro.oneplayer.control.bridge.model.SreamModel;

/**
 * Inherits resourceId, formatType and formatTypeName, so one object describes a stream both by its
 * format and by its measured properties.
 */
public class MipBitStreamData extends BaseBitStreamItem {

    /**
     * java.lang.Integer，视频比特率（视频独有）
     */
    public int bitrate;


    /**
     * java.lang.Long，文件大小，单位Byte（目前为视频使用）
     */
    public long fileSize;


    /**
     * java.lang.String，文件格式：ts,mp4 （视频独有）
     */
    public String format;


    /**
     * java.lang.Integer，视频高度
     */
    public int height;

    /**
     * java.lang.String，播放协议 （视频独有）
     */
    public String protocol;


    /**
     * java.lang.Integer，0=免费清晰度,1=超清,2=高清,3=标清收费标识
     */
    public int vip;

    /**
     * java.lang.Integer，视频宽度
     */
    public int width;

    /**
     * This field has no description; it changes only through setWatchable or direct field access
     * and defaults to false.
     */
    public boolean watchable;

    public int getBitrate() {
        return bitrate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getVip() {
        return vip;
    }

    public int getWidth() {
        return width;
    }

    public boolean isWatchable() {
        return watchable;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setWatchable(boolean watchable) {
        this.watchable = watchable;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
