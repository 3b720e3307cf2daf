package com.prirara.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * What goes with one read or written media buffer: the media type (0 audio, 1 video), the codec
 * flags, the presentation time in ms, the output format and whether the stream has ended.
 */
public class MediaOptions {
    private int mediaType;
    private int flag;
    private long timeStamp;
    private boolean endOfStream;
    private MediaFormat format;
    private MediaCodec.BufferInfo bufferInfo;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public void setFormat(MediaFormat format) {
        this.format = format;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public void setBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        this.bufferInfo = bufferInfo;
    }
}
