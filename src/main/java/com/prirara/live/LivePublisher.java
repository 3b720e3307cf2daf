package com.prirara.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;
import com.prirara.media.AMediaSink;
import com.prirara.media.MediaAudioSourceMic;
import com.prirara.media.MediaRTMPChannel;
import com.prirara.media.MediaVideoTrack;
import com.prirara.utils.IEvent;
import com.prirara.utils.ISimpleEvent;

import java.util.ArrayList;

/**
 * The camera live publisher: MediaVideoTrack captures, filters and encodes the camera (with
 * overlays and mixed YUV frames), MediaAudioSourceMic records the microphone, and the encoded
 * video is sent over an RTMP channel. Progress is reported to the listener as events in a Bundle
 * ("event", "arg1", "arg2"): 512 init result, 531 ready, 513 publish result (0 = started),
 * 515 stop result.
 */
public class LivePublisher {
    private static final String TAG = "LivePublisher";

    public static final int EVENT_INIT_PUBLISH_RESULT = 512;
    public static final int EVENT_START_PUBLISH_RESULT = 513;
    public static final int EVENT_STOP_PUBLISH_RESULT = 515;
    public static final int EVENT_INITIALIZATION_FINISHED = 531;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private IEvent listener;
    private MediaVideoTrack videoTrack;
    private MediaAudioSourceMic audioSource;
    private MediaRTMPChannel rtmpChannel;
    private String logPath;
    private int cameraType = 1;
    private int videoMode;
    private int width;
    private int height;
    private boolean microphoneMute;
    private boolean mirror;
    private boolean lightOn;
    private boolean publishing;

    public void setLogPath(String path) {
        this.logPath = path;
    }

    /**
     * 1 for the front camera, 0 for the back one.
     */
    public void setCameraType(int type) {
        this.cameraType = type;
    }

    public void setVideoMode(int mode) {
        this.videoMode = mode;
    }

    /**
     * Sets up capture at width x height; previewType 0 is landscape, 1 portrait. Returns 0, or -1
     * when the capture pipeline could not be made; event 512 carries the same result and event
     * 531 follows when it succeeded.
     */
    public int init(Context context, int width, int height, int previewType, IEvent listener) {
        this.context = context;
        this.listener = listener;
        this.width = width;
        this.height = height;
        int result;
        try {
            videoTrack = new MediaVideoTrack(context, new ISimpleEvent() {
                @Override
                public void onEvent(int code) {
                    Log.d(TAG, "video track finished: " + code);
                }
            }, width, height);
            result = videoTrack.init(width, listener, listener, previewType);
        } catch (RuntimeException e) {
            Log.e(TAG, "init failed", e);
            videoTrack = null;
            result = -1;
        }
        post(EVENT_INIT_PUBLISH_RESULT, result, 0);
        if (result == 0) {
            post(EVENT_INITIALIZATION_FINISHED, 0, 0);
        }
        return result;
    }

    private void post(final int event, final int arg1, final int arg2) {
        final IEvent l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("event", event);
                bundle.putInt("arg1", arg1);
                bundle.putInt("arg2", arg2);
                l.onEvent(bundle);
            }
        });
    }

    public SurfaceView getSurfaceView() {
        return videoTrack == null ? null : videoTrack.getSurfaceView();
    }

    /**
     * Opens the RTMP channel to url and starts encoding into it. Event 513 reports 0 when
     * publishing started, -1 for an empty url or no capture, -2 when the channel could not be
     * opened (the RTMP library is native and may be missing).
     */
    public int startPublish(String url) {
        if (TextUtils.isEmpty(url) || videoTrack == null) {
            post(EVENT_START_PUBLISH_RESULT, -1, 0);
            return -1;
        }
        int ret;
        try {
            rtmpChannel = new MediaRTMPChannel();
            ret = rtmpChannel.open(url, MediaRTMPChannel.PUBLISH_MODE);
        } catch (Throwable t) {
            Log.e(TAG, "RTMP channel unavailable: " + t);
            rtmpChannel = null;
            ret = -2;
        }
        if (ret != 0) {
            post(EVENT_START_PUBLISH_RESULT, ret < 0 ? ret : -2, 0);
            return ret < 0 ? ret : -2;
        }
        final MediaRTMPChannel channel = rtmpChannel;
        videoTrack.start(null, width, height, false, new AMediaSink() {
            @Override
            public int write(byte[] data, int mediaType, int size, int flags, long ptsMs) {
                return channel.sendVideo(data, size, flags, (int) ptsMs);
            }
        });
        startAudio();
        publishing = true;
        post(EVENT_START_PUBLISH_RESULT, 0, 0);
        return 0;
    }

    private void startAudio() {
        try {
            audioSource = new MediaAudioSourceMic(context);
            audioSource.init(44100, 1, 16);
            audioSource.setMute(microphoneMute);
            audioSource.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "microphone unavailable", e);
            audioSource = null;
        }
    }

    public int stopPublish() {
        if (videoTrack != null && publishing) {
            videoTrack.stop();
        }
        if (audioSource != null) {
            audioSource.stop();
            audioSource.release();
            audioSource = null;
        }
        if (rtmpChannel != null) {
            rtmpChannel.close();
        }
        rtmpChannel = null;
        boolean wasPublishing = publishing;
        publishing = false;
        if (wasPublishing) {
            post(EVENT_STOP_PUBLISH_RESULT, 0, 0);
        }
        return 0;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void resumeCamera() {
        if (videoTrack != null) {
            videoTrack.activityOnResume();
        }
    }

    public void stopCamera() {
        if (videoTrack != null) {
            videoTrack.activityOnPause();
        }
    }

    /**
     * Switches to the camera given (1 front, 0 back); 0 when done.
     */
    public int switchCamera(int type) {
        if (videoTrack == null) {
            return -1;
        }
        if (type != cameraType) {
            videoTrack.switchCamera();
            cameraType = type;
        }
        return 0;
    }

    public int turnLight(boolean on) {
        if (videoTrack == null) {
            return -1;
        }
        videoTrack.switchFlash(on);
        lightOn = on;
        return 0;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
        if (audioSource != null) {
            audioSource.setMute(mute);
        }
    }

    public int setMirror(boolean mirror) {
        this.mirror = mirror;
        if (videoTrack == null) {
            return -1;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("mirror", mirror);
        videoTrack.getCameraView().control(21, bundle);
        return 0;
    }

    /**
     * Mirrors the picture of the given target (the renderer's mirror type).
     */
    public void setMirror(boolean mirror, int target) {
        this.mirror = mirror;
        if (videoTrack != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("mirror", mirror);
            bundle.putInt("type", target);
            videoTrack.getCameraView().control(24, bundle);
        }
    }

    public int privacyMode(boolean on) {
        return videoTrack == null ? -1 : videoTrack.privacyMode(on);
    }

    public void cameraPushEnable(boolean enable) {
        if (videoTrack != null) {
            videoTrack.cameraPushEnable(enable);
        }
    }

    public void handleCameraData(Bitmap bitmap) {
        if (videoTrack != null) {
            videoTrack.handleCameraData(bitmap);
        }
    }

    public int sendSei(String content) {
        return videoTrack == null ? -1 : videoTrack.sendSei(content, 1);
    }

    public void setParam(int key, int value) {
        if (videoTrack != null) {
            videoTrack.setParam(key, value);
        }
    }

    public void setParam(String filterName, ArrayList<PluAdjusterVisitor> visitors) {
        if (videoTrack != null) {
            videoTrack.setParam(filterName, visitors);
        }
    }

    public int getMaxZoom() {
        return videoTrack == null ? 0 : videoTrack.getMaxZoom();
    }

    public void handleZoom(int zoom) {
        if (videoTrack != null) {
            videoTrack.handleZoom(zoom);
        }
    }

    /**
     * A YUV frame (another source, e.g. a co-host) mixed into the stream at the given rectangle.
     */
    public void pushYUVFrame(byte[] data, int format, int stride, int width, int height,
                             float left, float top, float cropWidth, float ratio) {
        if (videoTrack != null) {
            videoTrack.pushYUVFrame(data, width, height, stride, format, left, top, cropWidth, ratio);
        }
    }

    public void pushYUVFrame(byte[] y, byte[] u, byte[] v, int width, int height, int stride) {
        if (videoTrack != null) {
            videoTrack.pushYUVFrame(y, u, v, width, height, stride);
        }
    }

    /**
     * Fills the buffer with the audio to mix into the stream; with no mixed source it stays
     * silent.
     */
    public void getMixAudioFrame(byte[] audioFrame, int channels, int sampleRate) {
        if (audioFrame != null) {
            java.util.Arrays.fill(audioFrame, (byte) 0);
        }
    }

    public void enableMixStream(boolean enable, int resId) {
        if (videoTrack != null) {
            videoTrack.enableMixStream(enable, resId);
        }
    }

    public void addImageToSurface(String tag, int x, int y, boolean inScreen) {
        if (videoTrack != null) {
            videoTrack.getCameraView().control(17, imageBundle(tag, x, y, inScreen));
        }
    }

    public void updateImage(String tag, Bitmap bitmap) {
        if (videoTrack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("template", tag);
            bundle.putParcelable("bitmap", bitmap);
            videoTrack.getCameraView().control(19, bundle);
        }
    }

    public void removeImage(String tag) {
        if (videoTrack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("template", tag);
            videoTrack.getCameraView().control(18, bundle);
        }
    }

    public void setImageFilter(String key, String filterName, String resourcePath) {
        if (videoTrack != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putString("filterName", filterName);
            bundle.putString("resourcePath", resourcePath);
            videoTrack.getCameraView().control(22, bundle);
        }
    }

    private static Bundle imageBundle(String tag, int x, int y, boolean inScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("template", tag);
        bundle.putInt("mXOffset", x);
        bundle.putInt("mYOffset", y);
        bundle.putBoolean("isScreen", inScreen);
        return bundle;
    }

    public void release() {
        stopPublish();
        if (videoTrack != null) {
            videoTrack.release();
            videoTrack = null;
        }
        listener = null;
    }
}
