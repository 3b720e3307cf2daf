package beldavia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.webrtc.PPAudioFrame;
import org.webrtc.audio.WebRtcAudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The meeting SDK as the meeting screens drive it: init, a room manager, join, publish the local
 * stream and hear it back through the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeetingRoomTest {

    private final List<String> calls = new ArrayList<>();
    private ILanviviaSDK sdk;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
            return null;
        });
    }

    @After
    public void tearDown() {
        if (sdk != null) {
            sdk.releaseRoomManager();
            sdk.uninitLanviviaSDK();
        }
        LanviviaSDK.releaseLanviviaSDK();
    }

    @Test
    public void joinAndPublishReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        sdk = LanviviaSDK.createLanviviaSDK(app);
        sdk.initLanviviaSDK(new LanviviaSDKConfig());
        IRoomManager room = sdk.createRoomManager(recorder(IRoomListener.class), recorder(IRoomStatusListener.class));

        room.joinRoom("user1", "room1");
        assertTrue(calls.contains("onRoomJoinSuccess"));

        MediaConfig config = new MediaConfig();
        IVideoSource source = sdk.createVideoSource(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, config);
        room.publish(source);
        ShadowLooper.idleMainLooper();

        assertTrue(calls.contains("onPublishState:false"));
        String added = null;
        for (String c : calls) {
            if (c.startsWith("onStreamAdd:")) {
                added = c.substring("onStreamAdd:".length());
            }
        }
        assertTrue(added != null && added.startsWith("user1_camera_"));
        assertTrue(room.isHasAudio(added));
        sdk.releaseVideoSource(source);
    }

    @Test
    public void publishingBeforeJoiningFails() {
        Application app = RuntimeEnvironment.getApplication();
        sdk = LanviviaSDK.createLanviviaSDK(app);
        sdk.initLanviviaSDK(new LanviviaSDKConfig());
        IRoomManager room = sdk.createRoomManager(recorder(IRoomListener.class), recorder(IRoomStatusListener.class));

        IVideoSource source = sdk.createVideoSource(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, new MediaConfig());
        room.publish(source);

        for (String c : calls) {
            assertFalse(c.startsWith("onStreamAdd"));
        }
        assertEquals(1, calls.stream().filter(c -> c.startsWith("onPublishState")).count());
        sdk.releaseVideoSource(source);
    }

    @Test
    public void the720pResolutionTargets1280x720() {
        MediaConfig config = new MediaConfig();
        config.setVideoResolution(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_720P);
        assertEquals(1280, config.getVideoTargetSize().width);
        assertEquals(720, config.getVideoTargetSize().height);
    }

    @Test
    public void externalAudioFramesReachTheRecorder() {
        sdk = LanviviaSDK.createLanviviaSDK(RuntimeEnvironment.getApplication());
        LanviviaSDKConfig sdkConfig = new LanviviaSDKConfig();
        sdkConfig.setEnableExternalAudioSource(true);
        sdkConfig.setExternalSampleRate(48000);
        sdk.initLanviviaSDK(sdkConfig);
        ExternalVideoSource source = (ExternalVideoSource) sdk.createVideoSource(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_EXTERNAL_TYPE, new MediaConfig());
        source.setRecordingState(true);

        PPAudioFrame frame = new PPAudioFrame();
        frame.bits_per_sample = 16;
        frame.number_of_channels = 1;
        frame.number_of_frames = 480;
        frame.sample_rate = 48000;
        frame.audio_data = new byte[960];
        source.inComingAudioData(frame);

        assertEquals(960, ((WebRtcAudioRecord) source.audioDeviceModule.getAudioInput()).getRecordedBytes());
        sdk.releaseVideoSource(source);
    }
}
