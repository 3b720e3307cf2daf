/*
 * Builds and owns the local WebRTC media stream for one call. It holds an audio track with fixed
 * processing constraints and a video track fed by a screen, external or camera capturer chosen
 * from LocalStreamParam. initLocalStream must run first with a PeerConnectionFactory and EGL
 * context; it also starts an audio device manager. Capture start and stop are queued on a
 * single-thread executor and checked under this object's lock with the started flag, so they run
 * in call order and never double-start. release shuts the executor, stops and disposes the
 * capturer, sources and texture helper, and nulls every field.
 */
package beldavia.sdk.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.util.Common;
import beldavia.sdk.util.LogUtils;
import beldavia.sdk.webrtc.audio.AppRTCAudioManager;

public class LocalStreamManager {

    /**
     * Fixed ids, so every instance labels its video and audio track the same way.
     */
    public final static String VIDEO_TRACK_ID = "ARDAMSv0";
    public final static String AUDIO_TRACK_ID = "ARDAMSa0";
    public boolean rotated = false;

    public MediaStream localStream;
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    public VideoSink videoSink;
    public PeerConnectionFactory peerConnectionFactory;
    public VideoCapturer videoCapturer;

    public AudioSource audioSource;
    public VideoSource videoSource;
    public SurfaceTextureHelper surfaceTextureHelper;

    /**
     * Set and cleared by the executor tasks under this object's lock; release also clears it
     * directly, before taking the lock.
     */
    public boolean started = false;
    /**
     * These flags are kept so that a track created after setVideoEnabled or setAudioEnabled still
     * starts in the requested state.
     */
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;

    /**
     * A single worker thread, so queued start, stop and rotation tasks run one at a time in
     * submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppRTCAudioManager audioManager;


    /**
     * Capture configuration read by the creation and format methods; isInitAudio and isInitVideo
     * decide which tracks initLocalStream builds.
     */
    public static class LocalStreamParam {
        public int videoWidth;
        public int videoHeight;
        public int videoFps;
        public int videoMaxBitrate;
        public boolean isDefaultFront = true;
        public boolean isInitVideo = true;
        public boolean isInitAudio = true;
        /**
         * When set on API 21 or newer, screen capture takes priority over every other video
         * source.
         */
        public Intent screenCaptureIntent = null;
        public VIDEO_SOURCE_TYPE videoSourceType = null;
        /**
         * Takes effect only when there is no screen intent and the source type is not external;
         * then no video track is built.
         */
        public boolean noCamera = false;

        @Override
        public String toString() {
            return "LocalStreamParam{" +
                    "videoWidth=" + videoWidth +
                    ", videoHeight=" + videoHeight +
                    ", videoFps=" + videoFps +
                    ", videoMaxBitrate=" + videoMaxBitrate +
                    ", isDefaultFront=" + isDefaultFront +
                    ", isInitVideo=" + isInitVideo +
                    ", isInitAudio=" + isInitAudio +
                    '}';
        }
    }

    public LocalStreamParam localStreamParam;

    public LocalStreamManager(LocalStreamParam param) {
        localStreamParam = param;
        // toString leaves out the intent, source type and noCamera fields.
        LogUtils.i(param.toString());
    }

    public MediaStream getLocalStream() {
        return localStream;
    }

    /**
     * The factory and EGL context must be stored before the track creators use them, and the audio
     * constraints must exist before the audio source is built.
     */
    public void initLocalStream(PeerConnectionFactory factory, EglBase.Context context) {
        peerConnectionFactory = factory;
        eglContext = context;
        //create audio manager
        initAudioManager();
        //create local video and audio
        localStream = peerConnectionFactory.createLocalMediaStream("ARDAMS");
        if (localStreamParam.isInitAudio) {
            createAudioConstraints();
            AudioTrack localAudioTrack = createAudioTrack();
            localStream.addTrack(localAudioTrack);
        }
        if (localStreamParam.isInitVideo) {
            videoCapturer = createVideoCapturer();
            // A null capturer, from noCamera or no usable camera, leaves the stream audio-only,
            // and later start and stop calls do nothing.
            if (videoCapturer != null) {
                VideoTrack localVideoTrack = createVideoTrack(videoCapturer);
                localStream.addTrack(localVideoTrack);
            }
        }
        LogUtils.i("LocalStreamHelper init done");
    }

    public void setVideoSink(VideoSink vs) {
        // Passing the current sink again returns early, so the track never gets it twice.
        if (videoSink == vs) {
            return;
        }
        // The old sink is detached before the new one is attached, so frames never go to both.
        if (videoSink != null && videoTrack != null) {
            videoTrack.removeSink(videoSink);
        }
        // A null argument only detaches the current sink from the track.
        if (vs != null) {
            videoSink = vs;
            if (videoTrack != null) {
                videoTrack.addSink(videoSink);
            }
        }
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        // Before initLocalStream only the flag is stored; createAudioTrack applies it later.
        if (audioTrack != null) {
            audioTrack.setEnabled(enabled);
        }
    }

    public void adaptVideoSource(boolean isLandscape, boolean isLast) {
        if (videoSource != null && localStreamParam != null) {
            int videoWidth = 0;
            int videoHeight = 0;
            // Keeps the configured size when isLandscape equals isLast and swaps it otherwise.
            // With 640x480 configured, (true, false) requests 480x640, while (true, true) requests
            // 640x480.
            if ((!isLandscape && !isLast) || (isLandscape && isLast)) {
                videoWidth = localStreamParam.videoWidth;
                videoHeight = localStreamParam.videoHeight;
            } else {
                videoWidth = localStreamParam.videoHeight;
                videoHeight = localStreamParam.videoWidth;
            }
            // Changes the format the source outputs and leaves the capturer alone, unlike
            // changeVideoFormat.
            videoSource.adaptOutputFormat(videoWidth, videoHeight, localStreamParam.videoFps);
        }

    }

    /**
     * Creates a camera capturer, preferring a front facing camera when configured.
     */
    public final VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Front cameras are tried first only when isDefaultFront is set. The second pass tries
        // only non-front cameras, so with isDefaultFront false a device with only front cameras
        // yields null.
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        if (localStreamParam.isDefaultFront) {

            LogUtils.d("Looking for front facing cameras.");
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    LogUtils.d("Creating front facing camera capturer.");
                    // A null capturer moves on to the next device name rather than failing.
                    VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }

        // Front facing camera not found, try something else
        LogUtils.d("Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                LogUtils.d("Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    public void stopVideoSource() {
        // Queued so the possibly blocking stopCapture runs off the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock and null check matter because release may null videoCapturer before a
                // queued task runs.
                synchronized (LocalStreamManager.this) {
                    if (videoCapturer != null && started) {
                        LogUtils.d("Stop video source.");
                        try {
                            videoCapturer.stopCapture();
                        } catch (InterruptedException e) {
                        }
                        // Cleared even when stopCapture was interrupted, so a later start can try
                        // again.
                        started = false;
                    }
                }
            }
        });

    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        if (videoTrack != null) {
            videoTrack.setEnabled(enabled);
        }
    }

    /**
     * Uses the same orientation rule as adaptVideoSource but asks the capturer itself to change
     * format; ExternalVideoCapturer ignores this request.
     */
    public void changeVideoFormat(boolean isLandscape, boolean isLast) {
        if (this.videoCapturer != null && localStreamParam != null) {

            int videoWidth = 0;
            int videoHeight = 0;
            if ((!isLandscape && !isLast) || (isLandscape && isLast)) {
                videoWidth = localStreamParam.videoWidth;
                videoHeight = localStreamParam.videoHeight;
            } else {
                videoWidth = localStreamParam.videoHeight;
                videoHeight = localStreamParam.videoWidth;
            }
            videoCapturer.changeCaptureFormat(videoWidth, videoHeight, localStreamParam.videoFps);
        }
    }

    public void startVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LocalStreamManager.this) {
                    // The started check keeps a second startCapture off an already running
                    // capturer.
                    if (videoCapturer != null && !started) {
                        /**
                         * Start capturing frames from a camera. Note that the operation is
                         * asynchronous and the calling thread is not blocked while starting the capturer, but
                         * camera operations such as opening the device might block the caller for a while. Must be called on the capturer thread.
                         * @param width the width of the captured output frame in logical pixels.
                         * @param height the height of the captured output frame in logical pixels.
                         * @param framerate the target frame rate for the camera capturer.
                         */
                        LogUtils.d("start Video Capturer->videoWidth: " + localStreamParam.videoWidth + " videoHeight: " + localStreamParam.videoHeight + " videoFps: " + localStreamParam.videoFps);
                        // Always starts in the configured size; orientation changes come later
                        // through changeVideoFormat or adaptVideoSource.
                        videoCapturer.startCapture(localStreamParam.videoWidth, localStreamParam.videoHeight, localStreamParam.videoFps);
                        started = true;
                    }
                }
            }
        });
    }

    /**
     * Runs changeVideoFormat on the executor, after any queued start. It passes isLast as the
     * landscape flag and the rotated field as the second flag.
     */
    public void setRotated(final boolean isLast) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                changeVideoFormat(isLast, rotated);
            }
        });
    }

    public final VideoTrack createVideoTrack(VideoCapturer capturer) {
        // eglContext must already be stored by initLocalStream; the helper is kept in a field so
        // release can dispose it.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglContext);
        // The screencast flag comes from the capturer, so the source is created to match the kind
        // of capturer feeding it.
        videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast());
        // Handing the capturer the source's observer is what routes captured frames into this
        // video track.
        capturer.initialize(surfaceTextureHelper, Common.mAppContext, videoSource.getCapturerObserver());
        videoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        //set video enabled
        videoTrack.setEnabled(videoEnabled);
        LogUtils.d("createVideoTrack done");
        return videoTrack;
    }

    /**
     * Switch camera to the next valid camera id.
     */
    public void switchCamera() {

        // Only camera capturers can switch; screen and external capturers just log. The switch
        // completes asynchronously, and its result only reaches the log.
        if (videoCapturer instanceof CameraVideoCapturer) {
            LogUtils.d("Switch camera");
            ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    LogUtils.d("onCameraSwitchDone " + b);
                }

                @Override
                public void onCameraSwitchError(String s) {
                    LogUtils.d("onCameraSwitchError " + s);
                }
            });
        } else {
            LogUtils.d("Will not switch camera, video caputurer is not a camera");
        }
    }

    public void release() {
        // Cleared first, so a stop task still queued finds nothing to stop.
        started = false;
        // Tasks already queued still run, but any later start, stop or rotation call is rejected
        // by the shut-down executor.
        executor.shutdown();
        if (audioManager != null) {
            audioManager.stop();
            LogUtils.i("audio manager stop done.");
            audioManager = null;
        }

        // Holding the lock keeps executor tasks from starting or stopping the capturer while it is
        // torn down.
        synchronized (this) {
            if (videoCapturer != null) {
                try {
                    // Stopped even if it never started. An interrupt here aborts release with a
                    // RuntimeException before the sources are disposed.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                videoCapturer.dispose();
                videoCapturer = null;
                LogUtils.i("video capture dispose done.");
            }
        }
        // The source and texture helper are disposed only after the capturer that uses them is
        // gone.
        if (videoSource != null) {
            videoSource.dispose();
            LogUtils.i("video source dispose done.");
            videoSource = null;
        }

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        if (audioSource != null) {
            audioSource.dispose();
            LogUtils.i("audio source dispose done.");
            audioSource = null;
        }

        // The stream and tracks are only dereferenced here, not disposed.
        if (localStream != null) {
            localStream = null;
        }
        if (audioTrack != null) {
            audioTrack = null;
        }
        if (videoTrack != null) {
            videoTrack = null;
        }

        if (videoSink != null) {
            videoSink = null;
        }

        audioConstraints = null;
        localStreamParam = null;
        eglContext = null;
        peerConnectionFactory = null;
    }

    public final void onAudioDevicesChanged(
            AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        LogUtils.d("onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public final void initAudioManager() {
        // Create the audio manager and start it with a device change listener.
        audioManager = AppRTCAudioManager.create(Common.mAppContext);
        LogUtils.d("Starting the audio manager...");
        // Runs before any track is built; the listener only logs device changes.
        audioManager.start(this::onAudioDevicesChanged);
    }

    public EglBase.Context eglContext;

    public final VideoCapturer createVideoCapturer() {
        // SDK_INT above 20 means API 21 or newer, where MediaProjection exists.
        if (localStreamParam.screenCaptureIntent != null && Build.VERSION.SDK_INT > 20) {
            return new ScreenCapturerAndroid(localStreamParam.screenCaptureIntent, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // The projection stop callback only calls super, so the capturer is not
                    // stopped from here.
                    super.onStop();
                }
            });
        } else if (localStreamParam.videoSourceType == VIDEO_SOURCE_TYPE.VIDEO_SOURCE_EXTERNAL_TYPE) {
            // The external type is checked before noCamera, so an external capturer is made even
            // when noCamera is true.
            return new ExternalVideoCapturer();
        } else if (localStreamParam.noCamera) {
            return null;
        } else {
            final CameraEnumerator enumerator;
            // Camera2 is used whenever the device supports it; otherwise Camera1 is used.
            if (isCamera2Supported()) {
                LogUtils.d("Creating capturer using camera2 API.");
                enumerator = new Camera2Enumerator(Common.mAppContext);
            } else {
                LogUtils.d("Creating capturer using camera1 API.");
                // captureToTexture always returns true, so Camera1 frames arrive as textures.
                enumerator = new Camera1Enumerator(captureToTexture());
            }
            final VideoCapturer videoCapturer = createCameraCapturer(enumerator);
            if (videoCapturer == null) {
                LogUtils.d("Failed to open camera");
                return null;
            } else {
                return videoCapturer;
            }
        }
    }

    public final boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(Common.mAppContext);
    }

    public final boolean captureToTexture() {
        return true;
    }

    public MediaConstraints audioConstraints;

    public final void createAudioConstraints() {
        // Every key is added as mandatory and set to "true". The object must exist before
        // createAudioTrack, which passes it to the audio source.
        audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));// 回音消除
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));// 回音消除
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));// 回音消除
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseReduction", "true"));// 噪音过滤
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));// 噪音消除
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));// 噪音消除
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "true"));// 噪音消除 键盘上按下一个键产生的声音
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));// 高通滤波器
    }

    public final AudioTrack createAudioTrack() {
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        audioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        // Applies the enabled state remembered from any earlier setAudioEnabled call.
        audioTrack.setEnabled(audioEnabled);
        return audioTrack;
    }

}
