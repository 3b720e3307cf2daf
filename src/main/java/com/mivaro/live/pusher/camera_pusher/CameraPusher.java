/*
 * Wraps one LzStream camera stream and an optional link-mic session, passing preview, push,
 * effect, raw-frame, audio, API and screen-capture calls to whichever of the two applies. It keeps
 * local copies of the mute, torch, mirror and black-frame flags as they are set. The listener
 * adapter passes stream events on to the caller's ComStreamListener. It also re-applies the stored
 * mute state after a reconnect succeeds, and hands each custom texture to the link-mic before
 * returning it. Mute goes to the link-mic while linking and to the stream otherwise. Link-mic
 * methods do nothing, or report not linking, until initLinkMic has created linkMic.
 */
package com.mivaro.live.pusher.camera_pusher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.text.TextUtils;

import com.selterel.streamproxy.LzStreamInit;
import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.config.StagesConfig;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.linkmic.ILinkMic;
import com.selterel.streamproxy.linkmic.LinkMicCallback;
import com.selterel.streamproxy.linkmic.LinkMicLayout;
import com.selterel.streamproxy.linkmic.LinkMicProfile;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStream;
import com.selterel.streamproxy.stream.LzStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.selterel.streamproxy.widget.LzStreamView;
import com.mivaro.live.pusher.entity.LiveApiEntity;

import java.util.List;

/**
 * desc   : 相机推流的直播源
 */
public class CameraPusher implements ICameraPusher {

    /**
     * Created in the constructor and not reassigned anywhere in this class; methods without a null
     * check depend on that.
     */
    public LzStream stream;
    public Context context;
    /**
     * Last requested mute state, set before the call is forwarded so a reconnect can re-apply it
     * even if the original call failed.
     */
    public boolean muted = false;
    /**
     * Updated by turnLight only when the torch request is not refused.
     */
    public boolean lightOn = false;
    public boolean mirrored = false;
    public boolean blackFrameOn = false;
    /**
     * Starts at TYPE_FILTER_CLOSE and is not changed by any method here, so isFilterOpen reports
     * false unless this public field is set from outside.
     */
    public BeautyType filterType = BeautyType.TYPE_FILTER_CLOSE;
    public StagesConfig stagesConfig = null;

    /**
     * Null until initLinkMic creates it, and null again after releaseLinkMic.
     */
    public ILinkMic linkMic;

    /**
     * The stream must exist before the preview call below, which uses it; preview starts here only
     * when the Context is an Activity, because the permission check needs one.
     */
    public CameraPusher(Context context) {
        this.context = context;
        stream = new LzStream(context);

        if (context instanceof Activity) {
            startPreviewWithPermCheck((Activity) context);
        }
    }

    @Override
    public void setStreamListener(final ComStreamListener streamListener) {
        // A new adapter is installed on each call, even when streamListener is null, so the
        // reconnect re-mute and the link-mic texture step still run without a caller listener.
        stream.setStreamListener(new LzStreamListener() {
            @Override
            public void notifyStreamAVStatus(StreamAVOptions options) {
                if (streamListener != null) {
                    streamListener.notifyStreamAVStatus(options);
                }
            }

            @Override
            public void onStateChanged(StreamState state, StreamAVOptions status) {
                if (streamListener != null) {
                    streamListener.onStateChanged(state, status);
                }
                // After a reconnect succeeds, the stored muted flag is pushed again through
                // mute(), so a muted stream stays muted on the new connection and goes to the
                // link-mic while linking.
                if (state == StreamState.RECONNECT_SUC) {
                    mute(muted);
                }
            }

            @Override
            public void onVideoFrame(byte[] data, int width, int height, int oritation) {
                if (streamListener != null) {
                    streamListener.onVideoFrame(data, width, height, oritation);
                }
            }

            @Override
            public void onVideoFrame(int textureId, int width, int height, float[] matrix) {
                if (streamListener != null) {
                    streamListener.onVideoFrame(textureId, width, height, matrix);
                }
            }

            @Override
            public CustomVideoSource onTextureCustomProcess(CustomVideoSource video) {
                // The link-mic sees each texture frame, but its return value is ignored and the
                // same video object goes back to the stream; with no link-mic the frame passes
                // through unchanged.
                if (linkMicOf(CameraPusher.this) != null) {
                    linkMicOf(CameraPusher.this).onTextureCustomProcess(video);
                }
                return video;
            }
        });
    }


    public static ILinkMic linkMicOf(CameraPusher stream) {
        return stream.linkMic;
    }

    public static boolean isMuted(CameraPusher stream) {
        return stream.muted;
    }

    @Override
    public void initPreviewConfig(StreamSource streamSource) {
        stream.initPreviewConfig(streamSource);
    }

    @Override
    public boolean startPreviewWithPermCheck(Activity activity) {
        return stream.startPreviewWithPermCheck(activity);
    }

    @Override
    public void startPreview() {
        stream.startPreview();
    }

    @Override
    public void stopPreview() {
        stream.stopPreview();
    }

    @Override
    public boolean background(boolean isBackground, LzStreamView streamView) {
        return stream.background(isBackground, streamView);
    }

    @Override
    public boolean mirror(boolean mirror) {
        // The flag is stored whatever the stream returns.
        mirrored = mirror;
        return stream.mirror(mirror);
    }

    @Override
    public void sendStreamStatusLog(int type, StreamAVOptions avOptions) {
        // intentionally empty
    }

    //==============直播过程中的方法====================

    @Override
    public void streamProxy(LzStreamProxy streamProxy) {
        stream.streamProxy(streamProxy);
    }

    @Override
    public void startStreaming(String url) {
        stream.startStreaming(url);
    }

    @Override
    public void stopStreaming() {
        stream.stopStreaming();
    }

    @Override
    public void destroy() {
        // The link-mic is released before the stream is torn down; linkMic itself is not set to
        // null here, unlike in releaseLinkMic.
        if (linkMic != null) {
            linkMic.release();
        }
        stream.destroy();
    }

    @Override
    public void pause() {
        stream.pause();
    }

    @Override
    public void resume() {
        stream.resume();
    }

    @Override
    public BeautyType getCameraFilter() {
        return stream.getFilterType();
    }

    @Override
    public boolean switchFilterType(FilterConfig cameraFilter, boolean stagesSeted) {
        if (stream == null) {
            return false;
        }
        return stream.switchFilterType(cameraFilter, stagesSeted);
    }

    @Override
    public boolean pushBlack(boolean pushBlack) {
        blackFrameOn = pushBlack;
        return stream.pushBlack(pushBlack);
    }

    @Override
    public boolean turnLight(boolean lightOn) {
        // A torch-on request on the front camera returns false and leaves lightOn unchanged;
        // turning the torch off is always forwarded.
        if (stream.isFrontCamera() && lightOn) {
            return false;
        }
        this.lightOn = lightOn;
        return stream.turnLight(lightOn);
    }

    @Override
    public boolean isFrontCamera() {
        return stream.isFrontCamera();
    }

    @Override
    public boolean isRecordStarted() {
        return stream.isStarted();
    }

    @Override
    public boolean isHardCodec() {
        // Returns false when either the stream or its source is null, rather than throwing.
        return stream != null && stream.getStreamSource() != null && stream.getStreamSource().isHardCodec();
    }

    /**
     * 静音
     */
    @Override
    public boolean mute(boolean mute) {
        // Example: while linking, mute(true) sets muted, calls linkMic.muteAudio(true) and returns
        // true without touching the stream; when not linking, the result comes from stream.mute.
        muted = mute;
        if (isLinking()) {
            linkMic.muteAudio(mute);
            return true;
        } else {
            return stream.mute(mute);
        }
    }

    @Override
    public boolean switchCamera() {
        return stream.switchCamera();
    }

    @Override
    public boolean updateImage(String panelName, Bitmap bitmap, int... degrees) {
        return stream.updateImage(panelName, bitmap, degrees);
    }

    @Override
    public boolean switchFaceEffect(FilterConfig faceEffectConfig) {
        if (stream == null) {
            return false;
        }
        return stream.switchFaceEffect(faceEffectConfig);
    }

    @Override
    public boolean picMask(boolean noMask) {
        return stream.picMask(noMask);
    }

    @Override
    public void enableBeautify(Boolean enableBeauty) {
        if (stream != null) {
            stream.enableBeautify(enableBeauty);
        }
    }

    @Override
    public void addFilter(String filterPngMask) {
        if (stream != null) {
            stream.addFilter(filterPngMask);
        }
    }

    @Override
    public void removeFilter() {
        if (stream != null) {
            stream.removeFilter();
        }
    }

    @Override
    public List<String> getFilterResourcePath(String filter) {
        // Returns null rather than an empty list when there is no stream.
        if (stream != null) {
            return stream.getFilterResourcePath(filter);
        }
        return null;
    }

    @Override
    public void pushYUVFrame(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight, int bgColor) {
        if (stream != null) {
            stream.pushYUVFrame(y, u, v, frameWidth, frameHeight, bgColor);
        }
    }

    @Override
    public void pushYUVFrame(byte[] image, int format, int frameWidth, int frameHeight, int rotate, float left, float top, float width, float height) {
        if (stream != null) {
            stream.pushYUVFrame(image, format, frameWidth, frameHeight, rotate, left, top, width, height);
        }
    }

    @Override
    public int sendSei(String stiData) {
        if (stream != null) {
            return stream.sendSei(stiData);
        }
        // -1 tells the caller that no stream was available to carry the SEI data.
        return -1;
    }

    @Override
    public boolean isFilterOpen() {
        if (stream == null) {
            return false;
        }
        // Example: with filterType at TYPE_FILTER_CLOSE or TYPE_FILTER_NONE the result is false,
        // and any other BeautyType gives true; a null stream also gives false.
        return !(filterType.equals(BeautyType.TYPE_FILTER_CLOSE) || filterType.equals(BeautyType.TYPE_FILTER_NONE));
    }

    @Override
    public void enableMixStream(boolean openMix, int bgColor) {
        if (stream != null) {
            stream.enableMixStream(openMix, bgColor);
        }
    }

    @Override
    public void getMixAudioFrame(byte[] pcmByte) {
        if (stream != null) {
            stream.getMixAudioFrame(pcmByte);
        }
    }

    @Override
    public void getMixAudioFrame(byte[] pcmByte, int type, int freq, int channels, int audioSource, int readSize, long pts, int duration) {
        if (stream != null) {
            stream.getMixAudioFrame(pcmByte, type, freq, channels, audioSource, readSize, pts, duration);
        }
    }

    @Override
    public boolean mirror(boolean mirror, int textureId) {
        if (stream != null) {
            stream.mirror(mirror, textureId);
        }
        // Returns true whether or not a stream exists, so callers cannot tell from the result
        // whether the mirror was applied.
        return true;
    }

    @Override
    public void stopAudioRecord(boolean stop) {
        if (stream != null) {
            stream.stopAudioRecord(stop);
        }
    }

//========================开始直播相关====================================

    /**
     * 发送实况api请求
     *
     * @param entity
     */
    @Override
    public void startLiveApi(LiveApiEntity entity, Object data) {
        // Does nothing, with no error, when the stream has no API proxy.
        if (stream == null || stream.getStreamApiProxy() == null) {
            return;
        }
        stream.getStreamApiProxy().startApi(entity, data);
    }

    @Override
    public void stopLiveApi(int streamType, LiveApiEntity entity, Object data) {
        if (stream == null || stream.getStreamApiProxy() == null) {
            return;
        }
        stream.getStreamApiProxy().stopApi(streamType, entity, data);
    }

    @Override
    public boolean isApiStarted() {
        // Short-circuits to false when the stream or its API proxy is missing.
        return stream != null && stream.getStreamApiProxy() != null && stream.getStreamApiProxy().isApiStarted();
    }

    @Override
    public void initLinkMic(Context context, LinkMicLayout linkMicLayout, LinkMicCallback linkMicCallback) {
        // An existing linkMic is reused, so a second call ignores the new context and layout and
        // only replaces the callback; if the factory returns null, no callback is set and linkMic
        // stays null.
        if (linkMic == null) {
            linkMic = LzStreamInit.getInstance().getIStreamFactory().createLinkMic(context, linkMicLayout);
        }
        if (linkMic != null) {
            linkMic.setLinkMicListener(linkMicCallback);
        }
    }

    @Override
    public void initLinkMicEngine(String streamAs) {
        // Quietly skipped if initLinkMic has not produced a link-mic.
        if (this.linkMic == null) {
            return;
        }
        this.linkMic.initEngine(streamAs);
    }

    @Override
    public void releaseLinkMic() {
        if (linkMic != null) {
            linkMic.release();
            // Clearing the reference makes isLinking return false, routes mute back to the stream,
            // and lets a later initLinkMic build a fresh instance.
            linkMic = null;
        }
    }

    /**
     * @param users 连麦时加入的用户
     */
    @Override
    public void addLinkUsers(List<LinkMicProfile.User> users) {
        if (linkMic != null) {
            linkMic.addChannelUsers(users);
        }
    }

    @Override
    public void removeLinkUsers(String... users) {
        if (linkMic != null) {
            linkMic.removeChannelUsers(users);
        }
    }

    @Override
    public void switchLinkMic(boolean linkMicOn, LinkMicProfile linkMicProfile) {
        if (linkMic == null) {
            return;
        }
        if (linkMicOn) {
            // Joining passes the profile as given; leaving reads its channel name, so the profile
            // must be non-null there.
            linkMic.joinChannel(linkMicProfile);
        } else {
            // A null or empty channel name skips leaveChannel entirely.
            if (!TextUtils.isEmpty(linkMicProfile.getChannelName())) {
                linkMic.leaveChannel(linkMicProfile.getChannelName());
            }
        }
    }

    @Override
    public void setYYFilterParams(int value_eye, int alpha_eye) {
        if (stream != null) {
            stream.setYYFilterParams(value_eye, alpha_eye);
        }
    }

    @Override
    public ILinkMic getLinkMic() {
        return linkMic;
    }

    @Override
    public boolean isLinking() {
        // Without a link-mic the pusher is never considered linking, so mute goes to the stream.
        if (linkMic == null) {
            return false;
        }
        return linkMic.isLinking();
    }

    @Override
    public void onScreenCaptureResult(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data) {
        // Only passes the projection result on; pushing the screen starts with
        // startScreenCapturePush.
        if (stream != null) {
            stream.onScreenCaptureResult(mediaProjectionManager, resultCode, data);
        }
    }

    @Override
    public void startScreenCapturePush(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data) {
        if (stream != null) {
            stream.startScreenCapturePush(mediaProjectionManager, resultCode, data);
        }
    }

    @Override
    public void stopScreenCapturePush() {
        if (stream != null) {
            stream.stopScreenCapturePush();
        }
    }
}
