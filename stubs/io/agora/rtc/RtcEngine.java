// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry here serves: no engine, no network; calls are accepted and answer 0 (success).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;
    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private boolean speakerphoneEnabled;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            return null;
        }
        if (instance == null) {
            instance = new RtcEngine(context.getApplicationContext(), appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) { return 0; }
    public int setLogFilter(int filter) { return 0; }
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) { return 0; }
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) { return 0; }
    public int enableAudio() { return 0; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) { speakerphoneEnabled = defaultToSpeaker; return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) { return 0; }
    public int enableVideo() { return 0; }
    public int disableVideo() { return 0; }
    public int enableLocalVideo(boolean enabled) { return 0; }
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) { return 0; }
    public int leaveChannel() { return 0; }
    public int setEnableSpeakerphone(boolean enabled) { speakerphoneEnabled = enabled; return 0; }
    public boolean isSpeakerphoneEnabled() { return speakerphoneEnabled; }
    public int startAudioRecording(String filePath, int sampleRate, int quality) { return 0; }
    public int stopAudioRecording() { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setupLocalVideo(VideoCanvas local) { return 0; }
    public int setupRemoteVideo(VideoCanvas remote) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
    public int switchCamera() { return 0; }
}
