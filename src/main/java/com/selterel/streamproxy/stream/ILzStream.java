/*
 * Contract for a live stream engine. It covers preview and streaming control, camera, flash and
 * mirroring, filters and beauty, screen capture pushing, mixed audio and raw YUV input. It also
 * gives access to preload, reconnect, weak network and push API helpers. Most control methods
 * return a boolean or int result; the meaning of those values is left to the implementations.
 */
package com.selterel.streamproxy.stream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;
import com.selterel.streamproxy.widget.LzStreamView;

import java.util.List;

/**
 * 需要完成：启动停止预览；开启停止直播。
 */

public interface ILzStream {

    /**
     * 设置预览数据
     */
    void initPreviewConfig(StreamSource streamSource);

    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 开始预览（携带了permission校验）
     */
    boolean startPreviewWithPermCheck(Activity activity);

    /**
     * 停止预览
     */
    void stopPreview();

    /**
     * 设置美颜
     */
    void enableBeautify(Boolean enable);

    /**
     * 启动直播
     */
    void startStreaming(String url);

    /**
     * 停止直播
     */
    void stopStreaming();

    /**
     * 停止录制
     */
    void stopAudioRecord(boolean stop);

    /**
     * 销毁
     */
    void destroy();

    /**
     * Boolean state queries, with no side effects declared by the contract.
     */
    boolean isStarted();

    /**
     * 设置前后台
     */
    boolean background(boolean isBgEnabled, LzStreamView v);

    boolean isBackground();

    /**
     * 获取流配置信息
     */
    StreamSource getStreamSource();

    /**
     * Takes the payload as a String and returns an int result code.
     */
    int sendSei(String sei);

    /**
     * 切换前后摄像头
     */
    boolean switchCamera();

    /**
     * 切面
     */
    boolean switchFaceEffect(FilterConfig config);

    /**
     * 闪关灯
     * @param isOpenFlash true 为开，false为关
     */
    boolean turnLight(boolean isOpenFlash);

    /**
     * 设置镜像
     */
    boolean mirror(boolean isMirror);
    /**
     * 设置推流部分的镜像
     */
    boolean mirror(boolean isStreamMirror, int mode);

    /**
     * 切换滤镜
     */
    boolean switchFilterType(FilterConfig filterType, boolean cleanAllFilters);

    /**
     * Returns nothing, so an implementation cannot report failure through this call.
     */
    void streamProxy(LzStreamProxy model);

    /**
     * Stops the push that startScreenCapturePush begins.
     */
    void stopScreenCapturePush();

    /**
     * Takes the MediaProjectionManager, request code and result Intent, the values an Activity
     * gets back from a screen capture permission request.
     */
    void onScreenCaptureResult(MediaProjectionManager projectionManager,
                               int requestCode, Intent data);

    void addFilter(String filterName);
    /**
     * Takes an int selector and a float value for it.
     */
    void updateF2BParam(int param, float value);
    /**
     * 更新图片资源
     */
    boolean updateImage(String type, Bitmap bitmap, int... additionParams);

    BeautyType getFilterType();

    /**
     * 画面静音
     */
    boolean mute(boolean shouldMute);

    /**
     * 画面暂停
     */
    void pause();
    /**
     * 画面恢复
     */
    void resume();

    void removeFilter();
    boolean picMask(boolean mask);
    boolean pushBlack(boolean enable);

    boolean isFrontCamera();
    /**
     * Takes an int item and an int value for it.
     */
    void setYYFilterParams(int item, int value);

    /**
     * The int type goes with the enable flag; its values are not fixed by this contract.
     */
    void enableMixStream(boolean enable, int type);
    void getMixAudioFrame(byte[] data);
    /**
     * Unlike the byte-only overload, this one carries the audio format with the data: bits per
     * sample, channel count, sample rate, sample count, sample index and a time in ms.
     */
    void getMixAudioFrame(byte[] data, int bitsPerSample, int channelCount,
                          int sampleRate, int sampleCount, int sampleIndex, long timeMs, int gsl);

    /**
     * Returns a list of paths for the given filter name.
     */
    List<String> getFilterResourcePath(String filtername);

    int[] getProfile();

    /**
     * Takes the same three values as onScreenCaptureResult.
     */
    void startScreenCapturePush(MediaProjectionManager projectionManager,
                                int requestCode, Intent data);

    // 获取预加载管理器，使用IPreLoadManager提供的配置方法来设置参数
    IPreLoadManager getPreLoadProxy();

    // 获取重连管理器，使用IReconnectManager提供的配置方法来设置参数
    IReconnectManager getReconnectProxy();

    IWeakNetManager getWeakNetProxy();

    // 库返回状态的listener
    void setStreamListener(LzStreamListener streamListener);

    IStreamPushApi getStreamApiProxy();

    /**
     * Planar overload: separate Y, U and V arrays that share one stride value.
     */
    void pushYUVFrame(byte[] yData, byte[] uData, byte[] vData, int width, int height, int stride);
    /**
     * Single buffer overload, which also carries a source type, a pixel format code and the logo
     * size and position as floats.
     */
    void pushYUVFrame(byte[] data, int width, int height, int sourceType,
                      int pixelFormat, float logoWidth, float logoHeight, float logoPointX, float logoPointY);
    boolean isReady();

    }
