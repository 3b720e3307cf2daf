package com.selterel.streamproxy.stream;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;

/**
 * Everything a stream reports: state changes, audio/video status, raw and texture frames, the
 * screen capture permission result and status log lines.
 */
public interface LzStreamListener {
    void notifyStreamAVStatus(StreamAVOptions avOptions);

    void onStateChanged(StreamState streamState, StreamAVOptions avOptions);

    void onVideoFrame(byte[] buf, int length, int width, int height);

    void onVideoFrame(int texId, int width, int height, float[] trans);

    /**
     * Lets the listener process a texture frame before it is pushed; returns the frame to push.
     */
    CustomVideoSource onTextureCustomProcess(CustomVideoSource source);

    /**
     * Only screen streams ask for capture permission; others need not listen.
     */
    default void onScreenCaptureResult(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data) {
    }

    default void sendStreamStatusLog(int type, StreamAVOptions avOptions) {
    }
}
