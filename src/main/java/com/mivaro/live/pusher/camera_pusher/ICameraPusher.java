/*
 * Declares everything a camera pusher offers the rest of the app: preview lifecycle, push start
 * and stop, image effects, raw video and audio injection, SEI, live-API requests, link-mic control
 * and screen-capture push. CameraPusher implements it by forwarding most calls to LzStream and the
 * link-mic calls to ILinkMic.
 */
package com.mivaro.live.pusher.camera_pusher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.linkmic.ILinkMic;
import com.selterel.streamproxy.linkmic.LinkMicCallback;
import com.selterel.streamproxy.linkmic.LinkMicLayout;
import com.selterel.streamproxy.linkmic.LinkMicProfile;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.selterel.streamproxy.widget.LzStreamView;
import com.mivaro.live.pusher.entity.LiveApiEntity;

import java.util.List;

/**
 * 推流的过程中，必须通过调用CameraPusher里面的方法来实现相关的需求，
 * 例如连麦、水印、开关录音等等
 */
public interface ICameraPusher {

    /**
     * CameraPusher implements this as a no-op.
     */
    void sendStreamStatusLog(int mute, StreamAVOptions status);

    void setStreamListener(final ComStreamListener streamListener);

    void initPreviewConfig(StreamSource streamSource);

    /**
     * In CameraPusher the boolean comes straight from the stream's own permission-checked preview
     * start.
     */
    boolean startPreviewWithPermCheck(Activity activity);

    void startPreview();

    void stopPreview();

    boolean background(boolean isBackground, LzStreamView streamView);

    boolean mirror(boolean mirror);

    //==================================
    void streamProxy(LzStreamProxy streamProxy);

    void startStreaming(String url);

    void stopStreaming();

    void destroy();

    void pause();

    void resume();

    BeautyType getCameraFilter();

    boolean switchFilterType(FilterConfig cameraFilter, boolean stagesSeted);

    boolean pushBlack(boolean pushBlack);

    /**
     * In CameraPusher, a request to turn the torch on returns false when the front camera is
     * active.
     */
    boolean turnLight(boolean lightOn);

    boolean isFrontCamera();

    boolean isRecordStarted();

    boolean isHardCodec();

    /**
     * 静音
     */
    boolean mute(boolean mute);

    boolean switchCamera();

    boolean updateImage(String panelName, Bitmap bitmap, int... degrees);

    boolean switchFaceEffect(FilterConfig faceEffectConfig);

    boolean picMask(boolean noMask);

    void enableBeautify(Boolean enableBeauty);

    void addFilter(String filterPngMask);

    void removeFilter();

    /**
     * CameraPusher returns null when it has no stream.
     */
    List<String> getFilterResourcePath(String filePath);

    void pushYUVFrame(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight, int bgColor);

    void pushYUVFrame(byte[] image, int format, int frameWidth, int frameHeight, int rotate, float left, float top, float width, float height);

    /**
     * CameraPusher returns -1 when it has no stream, and otherwise the stream's own result.
     */
    int sendSei(String stiData);

    boolean isFilterOpen();

    void enableMixStream(boolean openMix, int bgColor);

    void getMixAudioFrame(byte[] pcmByte);

    void getMixAudioFrame(byte[] pcmByte, int type, int freq, int channels, int audioSource, int readSize, long pts, int duration);

    /**
     * CameraPusher always returns true for this overload.
     */
    boolean mirror(boolean mirror, int textureId);

    void stopAudioRecord(boolean stop);

//=================================
    void startLiveApi(LiveApiEntity entity, Object data);

    void stopLiveApi(int streamType, LiveApiEntity entity, Object data);

    boolean isApiStarted();

    /**
     * Must run before the other link-mic methods. A repeat call keeps the existing link-mic and
     * only swaps the callback.
     */
    void initLinkMic(Context context, LinkMicLayout linkMicLayout, LinkMicCallback linkMicListener);

    void initLinkMicEngine(String streamAs);

    void releaseLinkMic();

    void addLinkUsers(List<LinkMicProfile.User> users);

    void removeLinkUsers(String... users);

    /**
     * When linkMicOn is false, the profile's channel name must be non-empty or nothing is left.
     */
    void switchLinkMic(boolean linkMicOn, LinkMicProfile linkMicProfile);

    void setYYFilterParams(int value_eye, int alpha_eye);

    ILinkMic getLinkMic();

    /**
     * False whenever no link-mic exists, which also decides where mute is sent.
     */
    boolean isLinking();

    void onScreenCaptureResult(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data);

    void startScreenCapturePush(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data);

    void stopScreenCapturePush();

}
