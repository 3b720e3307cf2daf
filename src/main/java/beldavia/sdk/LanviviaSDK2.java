/*
 * Wraps a WebRTC peer connection factory and a native meeting SDK into one entry object that
 * creates and releases room managers, live managers, capture sources and video views. The
 * constructor sets the application context and log directory, and initLanviviaSDK then builds the
 * EGL context, meeting SDK, codec factories, audio module and peer connection factory in that
 * order. Token and domain must be set before initialization, and uninitLanviviaSDK tears these
 * objects down. Fields such as the room manager, live manager, external source and audio module
 * are shared, so each create call wires in whatever the others have already built. A network
 * receiver is active only while a room manager exists.
 */
package beldavia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.webrtc.CallSessionFileRotatingLogSink;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PPMeetingSDK;
import org.webrtc.PPSDKConfig;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.k0;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import beldavia.sdk.util.Common;
import beldavia.sdk.util.LogUtils;
import beldavia.sdk.util.MemoryMonitor;
import beldavia.sdk.util.NetworkUtils;
import beldavia.sdk.util.RtcUtils;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;

public class LanviviaSDK2 implements ILanviviaSDK{

    /**
     * Size cap in bytes (4 × 1024 × 1024 = 4194304) handed to the rotating WebRTC file log sink.
     */
    public final int maxLogFileSize = 4 * 1024 * 1024;//4MB
    public PeerConnectionFactory peerConnectionFactory;
    public PPMeetingSDK meetingSDK;

    /**
     * Static, so every instance shares one EGL context. It is handed to codec factories, capture
     * sources and video views, and it is null before init and after uninit.
     */
    public static EglBase.Context eglContext;
    public EglBase eglBase;
    public String token;
    public String domain;
    public Context appContext;
    public CallSessionFileRotatingLogSink fileLogSink;
    public IRoomManager roomManager;
    public LiveManager liveManager;
    public LanviviaSDKConfig sdkConfig;
    public ExternalVideoSource externalVideoSource;
    /**
     * Views from createVideoView, keyed by stream id, so releaseRoomManager can release them all.
     */
    public HashMap<String, PPMVideoView> videoViews = new HashMap();
    public AudioDeviceModule audioDeviceModule;
    /**
     * A null context skips all setup, which leaves appContext and the log directory unset for
     * later calls.
     */
    public LanviviaSDK2(Context context){
        if(context != null) {
            appContext = context.getApplicationContext();
            Common.mAppContext = appContext;
            LogUtils.d("user network =" + NetworkUtils.getTelephonyOperator(context));
            // Log folder under external storage, per package. It is also used as the meeting SDK
            // work directory and as the WebRTC log sink folder.
            LogUtils.DIR_NAME =
                    Environment.getExternalStorageDirectory() + "/lanvivia_sdk/" + context.getPackageName() + "/log/";
            LogUtils.start();
        }
    }

    @Override
    public void initLanviviaSDK(LanviviaSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        // Replaces the static context, so objects built from an earlier context keep a context
        // that is no longer current.
        eglBase = k0.b();
        eglContext = eglBase.getEglBaseContext();
        LogUtils.d("initLanviviaSDK: "+eglBase.toString()+"---"+eglContext.toString());
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(Common.mAppContext)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions();
        // Global WebRTC initialization, which must run before any PeerConnectionFactory is built
        // in initPeerConnectionFactory.
        PeerConnectionFactory.initialize(initializationOptions);
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        meetingSDK= PPMeetingSDK.createPPMeetingSDK();
        // Passes the token and domain stored by setToken, so setToken must come first. A later
        // setToken takes effect only on the next init.
        meetingSDK.setToken(token,domain);
        // A non-empty token is logged as "***"; an empty or null one is logged as it is.
        LogUtils.d("initLanviviaSDK with: token="+(TextUtils.isEmpty(token)?token:"***")+" domain="+domain);
        LogUtils.e("initLanviviaSDK DEVICE="+ android.os.Build.MODEL);
        // Remote config is loaded only when a cloud config URL is set; otherwise later
        // getCloudyControlData reads may return nothing.
        if(this.sdkConfig!=null&&!TextUtils.isEmpty(this.sdkConfig.getCloudConfigUrl())) {
            PPSDKConfig ppSdkConfig = new PPSDKConfig(this.sdkConfig.getCloudConfigUrl());
            meetingSDK.initPPSDK(ppSdkConfig);
        }

        LogUtils.e("initLanviviaSDK LogUtils.DIR_NAME ="+LogUtils.DIR_NAME);
        if(meetingSDK!=null) {
            meetingSDK.setWorkDirectory(LogUtils.DIR_NAME);
        }
        // Must follow meeting SDK creation, because factory setup reads the "Media" cloud data
        // from it.
        initPeerConnectionFactory();
        MemoryMonitor.getInstance().setContext(Common.mAppContext);
        MemoryMonitor.getInstance().getMemoryStats();
        if(meetingSDK!=null){
            // The fd limit is raised only when the "SdkConfig" cloud data enables it.
            boolean enableFdLimit = RtcUtils.isFdLimitEnabled(this.meetingSDK.getCloudyControlData("SdkConfig"));
            LogUtils.d("enableModifyFdLimit enable="+enableFdLimit);
           if(enableFdLimit){
               meetingSDK.modifyFdLimit();
           }
        }
    }

    @Override
    public void uninitLanviviaSDK() {
        LogUtils.d("uninitLanviviaSDK");
        MemoryMonitor.getInstance().release();
        // The factory is disposed before the audio module and EGL base it was built with are
        // released. Each reference is nulled, so a repeated uninit skips these steps.
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
        // Clears the shared static context for every instance, not only this one.
        eglContext = null;
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if(fileLogSink!=null){
            fileLogSink.dispose();
            fileLogSink = null;
        }
        if(meetingSDK!=null){
            meetingSDK.releasePPMeetingSDK();
        }else{
            LogUtils.e("release ppMeetingSDK is null");
        }
        // Nulled so audio error callbacks still running after uninit skip reporting.
        meetingSDK = null;
    }

    @Override
    public IRoomManager createRoomManager(IRoomListener iRoomListener, IRoomStatusListener iRoomInterStatusChat) {
        // Only the first call creates the manager. Later calls return it and ignore the new
        // listeners. Must follow initLanviviaSDK, since the meeting SDK and factory are passed as
        // they are now.
        if(roomManager== null) {
            roomManager = new RoomManager(meetingSDK,peerConnectionFactory,iRoomListener,iRoomInterStatusChat);
            registerNetworkReceiver(true);
        }
        return roomManager;
    }

    @Override
    public void releaseRoomManager() {
        if(roomManager != null){
            // Unregisters the network receiver, which createRoomManager registered.
            registerNetworkReceiver(false);
            LogUtils.d("releaseRoomManager");
            roomManager.release();
            roomManager = null;
        }
        // Views are released even when no room manager exists, and the map is then emptied so each
        // view is released once.
        if(videoViews!=null&& videoViews.size()>0){
            Iterator<String> iterator = videoViews.keySet().iterator();
            if(iterator == null){
                return;
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                PPMVideoView pPMVideo = videoViews.get(key);
                if(pPMVideo!=null){
                    pPMVideo.release();
                }
            }
            videoViews.clear();
        }
    }

    @Override
    public IVideoSource createVideoSource(VIDEO_SOURCE_TYPE videoSourceType, MediaConfig mediaConfig) {
        LogUtils.d("createVideoSource type="+videoSourceType+" config="+mediaConfig.toString());
        IVideoSource videoSource = null;
        // Dereferences the meeting SDK, so initLanviviaSDK must have run. Default resolution comes
        // from cloud data only when the config asks for it and that data is non-empty.
        String cloudConfig = meetingSDK.getCloudyControlData("SdkConfig");
        // Cloud defaults are applied in place on the caller's MediaConfig, so later reads of that
        // config see the changed values.
        if(mediaConfig.isUse_default_video_resolution()&&!TextUtils.isEmpty(cloudConfig)){
            RtcUtils.applyDefaultConfig(mediaConfig,videoSourceType,cloudConfig);
        }
        if(videoSourceType==VIDEO_SOURCE_TYPE.VIDEO_SOURCE_EXTERNAL_TYPE){
            externalVideoSource = new ExternalVideoSource(peerConnectionFactory,eglContext, videoSourceType,mediaConfig);
            // Recording is tied to the audio module now, and the module's onInitRecording callback
            // does it again whenever recording is initialized later.
            if(audioDeviceModule!=null&&sdkConfig!=null&&sdkConfig.isEnableExternalAudioSource()){
                externalVideoSource.initRecording(audioDeviceModule);
            }
            // Only a live manager that already exists gets this source; createLiveManager does not
            // look up the current external source.
            if(liveManager!=null){
                liveManager.setMediaSource(externalVideoSource);
            }
            videoSource = externalVideoSource;
        }else{
            videoSource = new VideoSource(peerConnectionFactory,eglContext, videoSourceType,mediaConfig);
        }
        return videoSource;
    }

    @Override
    public void releaseVideoSource(IVideoSource iVideoSource) {
        if(iVideoSource!=null){
            LogUtils.d("releaseVideoSource");
            iVideoSource.release();
            // Only the current external source is dropped, so audio callbacks stop forwarding to a
            // source that has been released.
            if(iVideoSource== externalVideoSource){
                externalVideoSource = null;
            }
        }
    }

    @Override
    public ILiveManager createLiveManager(int streamId, boolean isLocalStream) {
        // A single live manager is kept; later calls return it and ignore the new streamId and
        // isLocalStream.
        if(liveManager==null) {
            liveManager = new LiveManager(streamId, isLocalStream);
        }
        return liveManager;
    }

    @Override
    public void releaseLiveManager() {
        if(liveManager!=null){
            liveManager.release();
            liveManager = null;
        }
    }

    @Override
    public void setToken(String token, String domain) {
        // Only stores the values; the meeting SDK receives them in initLanviviaSDK.
        this.token = token;
        this.domain = domain;
        LogUtils.d("setToken: token="+(TextUtils.isEmpty(token)?token:"***")+" domain="+domain);
    }

    @Override
    public VideoContainer createVideoView(boolean isLocal, String localAccountId, String streamId, int screenShareType, OnFirstFrameListener onFirstFrameListener) {
        LogUtils.d("createVideoView userId: "+localAccountId+" isLocal:"+isLocal+" streamId: "+streamId+" sType: "+screenShareType+" OnFirstFrameListener: "+onFirstFrameListener);
        // Passes the current room manager, which is null if createRoomManager has not run yet.
        PPMVideoView videoView = new PPMVideoView(roomManager,Common.mAppContext,eglContext,localAccountId,streamId,screenShareType,isLocal,
                onFirstFrameListener);
        if(videoViews!=null){
            // A second view with the same streamId replaces the earlier map entry.
            videoViews.put(streamId,videoView);
        }
        return new VideoContainer(videoView);
    }


    /**
     * Called from initLanviviaSDK after the meeting SDK exists, because it dereferences
     * meetingSDK. It picks hardware or software codecs, then builds the audio module and the
     * factory from them.
     */
    public final void initPeerConnectionFactory(){
        // Starts the rotating WebRTC log files in LogUtils.DIR_NAME, with each file capped at
        // maxLogFileSize.
        fileLogSink =
                new CallSessionFileRotatingLogSink(LogUtils.DIR_NAME, maxLogFileSize, Logging.Severity.LS_INFO);
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
        String deviceModel = Build.MODEL;
        LogUtils.d("CreateFactory, Build.MODEL: "+ deviceModel);
        VideoEncoderFactory videoEncoderFactory = null;
        VideoDecoderFactory videoDecoderFactory = null;
        String cloudConfig = meetingSDK.getCloudyControlData("Media");
        // A null config counts as hardware acceleration on. In that branch, models listed in the
        // cloud blacklists are excluded from hardware coding.
        if (sdkConfig == null || sdkConfig.isEnableHardwareAcceleration()) {
            try {
                videoEncoderFactory = new DefaultVideoEncoderFactory(eglContext, true, true);
                videoEncoderFactory.addHardwareEncodeBlacklist(RtcUtils.parseHardwareEncoderBlacklist(cloudConfig));
                videoDecoderFactory = new DefaultVideoDecoderFactory(eglContext);
                videoDecoderFactory.addHardwareDecodeBlacklist(RtcUtils.parseHardwareDecoderBlacklist(cloudConfig));
            } catch (Exception e) {
                LogUtils.e("Failed to create EGL context -- >"+e.getMessage());
            }
            LogUtils.d("CreateFactory HardwareAcceleration");
        } else {
            // With acceleration off, hardware codecs are used only for models in the cloud
            // whitelist. The match uses the exact Build.MODEL string, and encoder and decoder are
            // chosen separately. For example, a model that is in the encoder list but not the
            // decoder list gets a hardware encoder and a software decoder.
            if(RtcUtils.parseHardwareEncoderWhitelist(cloudConfig).contains(deviceModel)){
                LogUtils.d("CreateFactory DefaultVideoEncoderFactory");
                videoEncoderFactory = new DefaultVideoEncoderFactory(eglContext, true, true);
            }else{
                LogUtils.d("CreateFactory SoftwareVideoEncoderFactory");
                videoEncoderFactory = new SoftwareVideoEncoderFactory();
            }
            if(RtcUtils.parseHardwareDecoderWhitelist(cloudConfig).contains(deviceModel)){
                LogUtils.d("CreateFactory DefaultVideoDecoderFactory");
                videoDecoderFactory = new DefaultVideoDecoderFactory(eglContext);
            }else{
                LogUtils.d("CreateFactory SoftwareVideoDecoderFactory");
                videoDecoderFactory = new SoftwareVideoDecoderFactory();
            }
        }
        // Each kind of recording error is reported to the meeting SDK with its own code and the
        // message. The SDK is read when the error fires, so errors after uninit are only logged.
        JavaAudioDeviceModule.Builder adm = JavaAudioDeviceModule.builder(appContext)
                .setAudioRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
                    @Override
                    public void onWebRtcAudioRecordInitError(String s) {
                        LogUtils.e("CreateFactory onWebRtcAudioRecordInitError s ="+s);
                        if(getMeetingSDK()!=null){
                            getMeetingSDK().reportMediaError("", 702110,s);
                        }
                    }

                    @Override
                    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {
                        LogUtils.e("CreateFactory onWebRtcAudioRecordStartError s ="+s);
                        if(getMeetingSDK()!=null) {
                            getMeetingSDK().reportMediaError("", 702120,s);
                        }
                    }

                    @Override
                    public void onWebRtcAudioRecordError(String s) {
                        LogUtils.e("CreateFactory onWebRtcAudioRecordError s ="+s);
                        if(getMeetingSDK()!=null) {
                            getMeetingSDK().reportMediaError("", 702130,s);
                        }
                    }
                });
        // With an external audio source, the module records stereo if configured, at the
        // configured rate, from the voice-performance source. Its recording events are forwarded
        // to whichever external source is current.
        if(sdkConfig!=null&&sdkConfig.isEnableExternalAudioSource()){
            adm.setUseStereoInput(sdkConfig.isEnableExternalStereoInput())
                    .setInputSampleRate(sdkConfig.getExternalSampleRate())
                    .setAudioSource(MediaRecorder.AudioSource.VOICE_PERFORMANCE)
                    .setAudioRecordProcessCallback(new JavaAudioDeviceModule.AudioRecordProcessCallback() {
                @Override
                public void onInitRecording() {
                    // Both fields are copied to locals, so the null checks and the call use the
                    // same objects.
                    ExternalVideoSource source = externalVideoSource;
                    AudioDeviceModule module = audioDeviceModule;
                    if(source!=null&&module!=null){
                        source.initRecording(module);
                    }
                }

                @Override
                public void onStartRecording() {
                    if(externalVideoSource!=null){
                        externalVideoSource.setRecordingState(true);
                    }
                }

                @Override
                public void onStopRecording() {
                    if(externalVideoSource!=null){
                        externalVideoSource.setRecordingState(false);
                    }
                }
            });
        }
        // Kept in a field so createVideoSource can pass it to an external source and uninit can
        // release it on its own.
        audioDeviceModule = adm.createAudioDeviceModule();
        peerConnectionFactory =
                PeerConnectionFactory
                        .builder()
                        .setAudioDeviceModule(audioDeviceModule)
                        .setVideoEncoderFactory(videoEncoderFactory)
                        .setVideoDecoderFactory(videoDecoderFactory)
                        .createPeerConnectionFactory();
        LogUtils.d("Peer connection mPCFactory created.");
    }

    /**
     * On connectivity broadcasts, tells the current room manager whether a network is available;
     * other actions are ignored.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtils.w("net change isNetworkAvailable: " + NetworkUtils.isNetworkAvailable(getAppContext())+" ,wifi: "+NetworkUtils.isWifiNetwork(getAppContext())+" ,mobile: "+NetworkUtils.isMobileNetwork(getAppContext()));
                if(getRoomManager()!=null){
                    getRoomManager().networkChange(NetworkUtils.isNetworkAvailable(getAppContext()));
                }
            }
        }

    };
    public void registerNetworkReceiver(boolean isRegister) {
        // Failures such as unregistering a receiver that is not registered, or a null appContext,
        // are printed and ignored.
        try {
            if (isRegister) {
                IntentFilter filter = new IntentFilter();
                // 网络连接的监听的 Action android.net.conn.CONNECTIVITY_CHANGE
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getAppContext().registerReceiver(networkReceiver, filter);
            } else {
                getAppContext().unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Context getAppContext(){
        return appContext;
    }

    private IRoomManager getRoomManager() {
        return roomManager;
    }
    private PPMeetingSDK getMeetingSDK(){
        return meetingSDK;
    }
}
