/*
 * Callback contract for stream status and captured camera frames, which come either as a texture
 * with a matrix or as raw bytes with a format code.
 */
package com.selterel.streamproxy.stream;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.StreamAVOptions;

public interface ComStreamListener {
    void onStateChanged(StreamState state, StreamAVOptions streamAVOptions);
    // 通知推流音视频状态
    void notifyStreamAVStatus(StreamAVOptions options);

    /**
     * 相机采集回调函数（纹理）
     */
    void onVideoFrame(int textureId, int width, int height, float[] mtx);

    /**
     * 相机采集回调函数（字节数据）
     */
    void onVideoFrame(byte[] data, int width, int height, int format);
}
