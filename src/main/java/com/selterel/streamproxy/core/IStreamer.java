/*
 * Declares the operations a live streaming engine offers: preview setup and lifecycle, pushing to
 * a StreamSource, camera, light, mirror and mute controls, filter and beauty effects, screen
 * capture, mixed audio input and raw YUV frame input. StreamerImp is the shown abstract base that
 * gives default flag handling for part of this contract. Results flow back through the
 * StreamListener registered with setStreamListener.
 */
package com.selterel.streamproxy.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.widget.LzStreamView;

import java.util.List;

public interface IStreamer {
    /**
     * In StreamerImp this only keeps both arguments in fields and starts nothing, so preview and
     * streaming are still separate calls.
     */
    void initPreviewConfig(StreamSource streamData, StreamAVOptions streamAVOptions);

    boolean startPreview();

    boolean stopPreview();

    boolean pushBlack(boolean push);

    boolean picMask(boolean picMask);

    boolean startStreaming(StreamSource streamData);

    boolean stopStreaming();

    boolean switchCamera();

    List<String> getFilterResourcePath(String filterKeyWork);

    void addFilter(String resPath);

    void removeFilter();

    void setYYFilterParams(int op, int vQuality);

    void onScreenCaptureResult(MediaProjectionManager adapter, int result, Intent data);

    void startScreenCapturePush(MediaProjectionManager adapter, int result, Intent data);

    void stopScreenCapturePush();

    boolean switchFaceEffect(FilterConfig mFilterData);

    boolean switchFilterType(FilterConfig mFilterData, boolean more);

    BeautyType getFilterType();

    boolean turnLight(boolean on);

    void enableMixStream(boolean isOpen, int vGameSource);

    void getMixAudioFrame(byte[] data);

    /**
     * Unlike the single-array overload, this one passes the buffer size, sample rate, channel
     * count, bits per sample, layer, presentation timestamp and frame type with the data.
     */
    void getMixAudioFrame(byte[] byteBuffer, int nSize, int nSampleRate, int nChannel, int nBitPerSample, int nLayer, long presTimeStamp, int nFrameType);

    /**
     * StreamerImp answers false while paused, even if its ready flag is set.
     */
    boolean isReady();

    void enableBeautify(Boolean on);

    boolean background(boolean isBackground, LzStreamView previewView);

    boolean isBackground();

    boolean updateImage(String key, Bitmap bit, int... params);

    boolean mute(boolean check);

    boolean mirror(boolean check);

    boolean mirror(boolean check, int cameraType);

    /**
     * Packed-buffer form that carries orientation and four float crop values for the top, bottom,
     * left and right edges.
     */
    void pushYUVFrame(byte[] data, int width, int height, int format, int orientation, float crop_top, float crop_bottom, float crop_left, float crop_right);

    /**
     * Plane form where the three planes arrive as separate arrays, with no orientation or crop.
     */
    void pushYUVFrame(byte[] YY, byte[] U, byte[] V, int width, int height, int format);

    void pause();

    void resume();

    void destroy();

    int[] getProfile();

    boolean isStarted();

    void stopAudioRecord(boolean isStop);

    int sendSei(String content);

    boolean isFrontCamera();

    void setStreamListener(StreamListener streamingListener);

    void updateF2BParam(int mBeauty, float value);
}
