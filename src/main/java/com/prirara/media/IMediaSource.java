package com.prirara.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 媒体数据读取接口
 */
public interface IMediaSource {
    /**
     * 开始
     * @return int
     */
    int start();

    /**
     * 结束
     * @return int
     */
    int stop();

    /**
     * Eof
     * @return boolean
     */
    boolean reachedEOF();

    /**
     * Media Format
     * @return MediaFormat
     */
    MediaFormat getFormat();

    /**
     * 从音视频源中读取数据
     * @param options
     * @return byte[]
     */
    byte[] read(MediaOptions options);

    /**
     * Read Data
     * @param buffer
     * @param options
     */
    void read(ByteBuffer buffer, MediaOptions options);
}
