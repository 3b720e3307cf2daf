/*
 * Wraps the RtcEngine voice and video engine behind IAgrSDK and links it to native code in the
 * agrsdk library. initSDK stores a native callback handle, creates the engine once with the
 * Context from AgrContext, and sets up audio and optional video. The join, capture, play and video
 * methods then act on that engine and treat a zero return code as success. Engine events reach the
 * inner AgoraEventHandler, which logs them and keeps network quality and video statistics. While
 * the engine reference is set, it also forwards join, leave, error and connection events to the
 * native methods. destroy clears the native handle and the engine.
 */
package tech.veldetor.meeting.agrsdk;

import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.logsdk.LoggerSDK;

public class AgrSDK implements IAgrSDK {
    private static final int CODE_FAIL = -100;
    private static final int CODE_SUCCESS = 0;

    static {
        try {
            // Runs when the class initializes, so the native methods below can be bound before any
            // instance exists; a failure caught here is only printed and logged.
            System.loadLibrary("agrsdk");
        } catch (Exception e) {
            e.printStackTrace();
            LoggerSDK.getInstance().e("AgrSDK-> load library fail, error = " + e.getMessage());
        }
    }

    /**
     * Uid given to joinChannel, or 0 when not in a channel; it tells the local stream from remote
     * ones and filters network quality reports.
     */
    private int mMyUid;
    /**
     * Last receive quality reported for the local user, returned by getNetLevel and reset to 0 on
     * join and leave.
     */
    private int mRxQuality = 0;
    /**
     * Sample rate from initSDK, reused by startAudioRecording.
     */
    private int mSampleRate;
    /**
     * Counts onRtcStats calls so that every tenth one is logged.
     */
    private int mRtcCount;
    /**
     * True once local video capture is on, so repeated startVideoCapture calls skip
     * enableLocalVideo(true) until stopVideoCapture clears it.
     */
    private boolean isVideoCapture;
    /**
     * Set by startVideoCapture; until then the video state and statistics callbacks neither log
     * nor store anything.
     */
    private boolean mUseVideo;

    /**
     * Created in initSDK and set to null in destroy; public calls and forwarded events check it
     * first.
     */
    private RtcEngine mRtcEngine;
    private SurfaceView mSelfSurface;
    /**
     * Encoder configuration kept across startVideoCapture calls; see getSelfVideoConfiguration.
     */
    private VideoEncoderConfiguration mSelfVideoConfiguration;
    /**
     * Latest local video statistics, written by the event handler only while mUseVideo is set.
     */
    public static IRtcEngineEventHandler.LocalVideoStats mLocalVideoStats;
    /**
     * Remote video statistics keyed by uid, created lazily by getRemoteVideoStatsHashMap.
     */
    public static SparseArray<RemoteDebugState> mRemoteVideoStatsHashMap;
    /**
     * Maps VideoQuality values to encoder dimensions, for example SIZE_640x480 (4) to VD_640x480.
     */
    private static SparseArray<VideoEncoderConfiguration.VideoDimensions> sDimensionsMap = new SparseArray<>();

    static {
        sDimensionsMap.put(VideoQuality.SIZE_240x180, VideoEncoderConfiguration.VD_240x180);
        sDimensionsMap.put(VideoQuality.SIZE_320x240, VideoEncoderConfiguration.VD_320x240);
        sDimensionsMap.put(VideoQuality.SIZE_640x480, VideoEncoderConfiguration.VD_640x480);
        sDimensionsMap.put(VideoQuality.SIZE_1280x720, VideoEncoderConfiguration.VD_1280x720);
    }

    /**
     * apiLog marks calls made into the engine and callBackLog marks events coming from it; both
     * format with String.format and write through LogKit.i.
     */
    private static void apiLog(String format, Object... args) {
        LogKit.i(String.format(format, args));
    }

    private static void callBackLog(String format, Object... args) {
        LogKit.i(String.format(format, args));
    }

    /**
     * When true, initSDK writes engine logs to files on external storage; when false it calls
     * setLogFilter(0) instead.
     */
    private static boolean SAVE_LOG = false;
    private static String LOG_DIR;
    /**
     * Once this many .log files exist, deleteOldAgrLog removes one before a new file is started.
     */
    private static int MAX_LOG_FILE_COUNT = 5;

    /**
     * Deletes the oldest file in LOG_DIR whose name ends with key, but only when at least
     * MAX_LOG_FILE_COUNT such files exist. For example, with five .log files present, the one with
     * the earliest modification time is deleted, leaving four before initSDK starts a new one.
     * Only one file goes per call, and a missing directory or a null listing changes nothing.
     */
    private void deleteOldAgrLog(final String key) {
        File root = new File(LOG_DIR);
        if (root.exists()) {
            File[] logs = root.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(key);
                }
            });
            if (logs != null && logs.length >= MAX_LOG_FILE_COUNT) {
                Arrays.sort(logs, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Uses the sign of the long difference, giving ascending modification time
                        // so logs[0] is the oldest.
                        long diff = o1.lastModified() - o2.lastModified();
                        return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
                    }
                });

                // delete first file
                logs[0].delete();
            }
        }
    }

    /**
     * Current local time as a 14-digit yyyyMMddHHmmss string, used as the log file name.
     */
    private String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Creates the shared map on first use; onRemoteVideoStats writes through this getter, so the
     * map exists before any put.
     */
    public static SparseArray<RemoteDebugState> getRemoteVideoStatsHashMap() {
        if (mRemoteVideoStatsHashMap == null) {
            mRemoteVideoStatsHashMap = new SparseArray<>();
        }
        return mRemoteVideoStatsHashMap;
    }

    /**
     * Passes 0 as the native callback handle first, then drops the engine reference and destroys
     * the engine under the class lock. Once mRtcEngine is null, handler events are no longer
     * forwarded to native code and public calls return early, so initSDK must run again to create
     * a new engine.
     */
    @Override
    public void destroy() {
        apiLog("destroy");
        callbackJniParam(0);
        synchronized (AgrSDK.class) {
            if (mRtcEngine != null) {
                mRtcEngine = null;
            }
            RtcEngine.destroy();
        }
    }

    /**
     * Returns the receive quality last reported for the local user by onNetworkQuality, or 0 after
     * join, after leave or before any report.
     */
    @Override
    public int getNetLevel() {
        return mRxQuality;
    }

    /**
     * Creates the configuration once with bitrate -1. On each call it then overrides the
     * dimensions only for a positive videoQuality and the frame rate only for a positive fps, so
     * passing 0 keeps the earlier value. For example, (4, 15) followed by (0, 24) gives 640x480 at
     * 24 fps.
     */
    public VideoEncoderConfiguration getSelfVideoConfiguration(@VideoQuality int videoQuality, int fps) {
        if (mSelfVideoConfiguration == null) {
            mSelfVideoConfiguration = new VideoEncoderConfiguration();
            mSelfVideoConfiguration.bitrate = -1;
        }
        if (videoQuality > 0) {
            mSelfVideoConfiguration.dimensions = sDimensionsMap.get(videoQuality);
        }
        if (fps > 0) {
            mSelfVideoConfiguration.frameRate = fps;
        }
        return mSelfVideoConfiguration;
    }

    /**
     * Expects AgrContext.setContext to have run, because the engine is created with that Context.
     * The native handle is stored before anything else, and the engine is created only if none
     * exists. Any exception is only logged, so a failure shows up only through later calls
     * returning false.
     */
    @Override
    public void initSDK(String appId, int sampleRate, int channelCount, long callback) {
        apiLog("initSDK->appId:%s, sampleRate:%d, channels:%d",
                TextUtils.isEmpty(appId) ? "" : "***", sampleRate, channelCount);
        callbackJniParam(callback);
        try {
            if (mRtcEngine == null) {
                mRtcEngine = RtcEngine.create(AgrContext.getContext(), appId, new AgoraEventHandler());
            }
            if (mRtcEngine == null) {
                return;
            }
            if (SAVE_LOG) {
                // Logs go to somo/sdk/log2 on external storage: the directory is created, the
                // oldest log is trimmed, and a file named by the current timestamp is set.
                File file = new File(Environment.getExternalStorageDirectory(), "somo/sdk/log2/");
                String path = file.getAbsolutePath();
                new File(path).mkdirs();
                LOG_DIR = path;

                String newDate = getDate();
                deleteOldAgrLog(".log");

                mRtcEngine.setLogFile(LOG_DIR + File.separator + newDate + ".log");
            } else {
                mRtcEngine.setLogFilter(0);
            }

            // Kept for startAudioRecording. Recording and playback frames use the same rate and
            // channel count, and the last argument also gets the sample rate.
            mSampleRate = sampleRate;
            mRtcEngine.setRecordingAudioFrameParameters(sampleRate, channelCount,
                    0, sampleRate);
            mRtcEngine.setPlaybackAudioFrameParameters(sampleRate, channelCount,
                    0, sampleRate);
            // Audio is enabled and local capture started here, with output defaulting to the
            // speakerphone.
            mRtcEngine.enableAudio();
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.setClientRole(1);

            // With video enabled, the video module starts, but remote video streams are muted by
            // default and local capture is off. startVideoPlay unmutes each remote stream and
            // startVideoCapture turns capture on, so isVideoCapture is cleared to match.
            if (AgrContext.isEnableAgrVideo()) {
                mRtcEngine.setDefaultMuteAllRemoteVideoStreams(true);
                mRtcEngine.enableVideo();

                //关闭本地视频
                mRtcEngine.enableLocalVideo(false);
                isVideoCapture = false;
            } else {
                //初始化关闭视频模块
                mRtcEngine.disableVideo();
            }

        } catch (Exception e) {
            apiLog("%s", e.getMessage());
        }
    }

    /**
     * Only logs unless initSDK created the engine. Stores uid for the later local/remote checks
     * and resets the quality level, then joins channel mid with no token. The result code, or -100
     * if the call threw, is only logged; success arrives later through onJoinChannelSuccess.
     */
    @Override
    public void joinChannel(String mid, int uid) {
        apiLog("joinChannel->mid:%s, uid:%d", mid, uid);
        if (mRtcEngine != null) {
            int code = CODE_FAIL;
            try {
                mMyUid = uid;
                mRxQuality = 0;
                code = mRtcEngine.joinChannel(null, mid, null, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiLog("joinChannel->rescode:%d", code);
        }
    }

    /**
     * Resets uid and quality only when an engine exists; the leave event itself only reaches
     * onLeaveChannel, which logs it.
     */
    @Override
    public void leaveChannel() {
        apiLog("leaveChannel");

        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            mMyUid = 0;
            mRxQuality = 0;
        }
    }

    @Override
    public boolean setSpeakerphoneEnable(boolean enabled) {
        apiLog("setSpeakerphoneEnable: " + enabled);

        if (mRtcEngine == null) {
            return false;
        }

        int code = mRtcEngine.setEnableSpeakerphone(enabled);
        // Same as checking that code is 0, the engine's success code; the other methods use the
        // same test.
        return code + CODE_SUCCESS == CODE_SUCCESS;
    }

    @Override
    public boolean startAudioRecording(String filePath, int quality) {
        try {
            apiLog("startAudioRecording: path=%s, quality=%d", filePath, quality);

            if (mRtcEngine != null) {
                int code = mRtcEngine.startAudioRecording(filePath, mSampleRate, quality);
                return code + CODE_SUCCESS == CODE_SUCCESS;
            }
        } catch (Exception e) {
            apiLog("startAudioRecording, error: %s", e.getMessage());
        }

        return false;
    }

    @Override
    public boolean startCapture() {
        apiLog("startCapture");

        int code = CODE_FAIL;
        if (mRtcEngine != null) {
            // The two return codes are added and the sum must be zero for success; without an
            // engine, code stays -100 and the result is false.
            code = mRtcEngine.enableLocalAudio(true) + mRtcEngine.muteLocalAudioStream(false);
        }
        return code + CODE_SUCCESS == CODE_SUCCESS;
    }

    /**
     * Unmutes all remote audio and returns true even without an engine or if the call fails.
     */
    @Override
    public boolean startPlay() {
        apiLog("startPlay");

        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudioStreams(false);
        }

        return true;
    }

    /**
     * Sets mUseVideo so video callbacks start logging, applies the encoder configuration, and
     * binds selfSurface as the local view when one is given. Local capture is turned on only on
     * the first call after init or after stopVideoCapture. The result reflects setupLocalVideo
     * alone: with a null surface, code stays 0 and true is returned.
     */
    @Override
    public boolean startVideoCapture(SurfaceView selfSurface, @VideoQuality int videoQuality, int fps) {
        apiLog("startVideoCapture: quality=%d, fps=%d isVideoCapture = %s surface = %s ", videoQuality,fps,isVideoCapture,selfSurface);

        if (mRtcEngine == null) {
            return false;
        }

        int code = CODE_SUCCESS;
        try {
            mUseVideo = true;
            mRtcEngine.setVideoEncoderConfiguration(getSelfVideoConfiguration(videoQuality, fps));
            if (null != selfSurface) {
                code = mRtcEngine.setupLocalVideo(new VideoCanvas(selfSurface, 1, 0));
            }

            if(!isVideoCapture) {
                isVideoCapture = true;
                //开启本地视频
                apiLog("really start video");
                mRtcEngine.enableLocalVideo(true);
            }
        } catch (Exception e) {
            apiLog("%s", e.getMessage());
        }

        return code + CODE_SUCCESS == CODE_SUCCESS;
    }

    /**
     * uid is compared as text with the stored own uid, so with mMyUid 1234 the string "1234" binds
     * surfaceView as the local view. Any other uid must parse as an int: its remote view is set up
     * and, only if that succeeds, its stream is unmuted, since initSDK muted remote video by
     * default. A uid that is not a number returns false.
     */
    @Override
    public boolean startVideoPlay(String uid, SurfaceView surfaceView) {
        apiLog("startVideoPlay: uid=%s", uid);

        if (mRtcEngine == null) {
            return false;
        }

        try {
            if (TextUtils.equals(String.valueOf(mMyUid), uid)) {
                mSelfSurface = surfaceView;
                int code = mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, 1, 0));
                if (code == CODE_SUCCESS) {
                    return true;
                }
            } else {
                int remoteId = Integer.parseInt(uid);
                VideoCanvas remote = new VideoCanvas(surfaceView, 1, remoteId);
                int code = mRtcEngine.setupRemoteVideo(remote);

                if (code == 0) {
                    // Adding keeps code nonzero if the unmute fails.
                    code += mRtcEngine.muteRemoteVideoStream(remoteId, false);
                }

                return code + CODE_SUCCESS == CODE_SUCCESS;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return false;
    }

    @Override
    public boolean stopAudioRecording() {
        try {
            apiLog("stopAudioRecording");

            if (mRtcEngine != null) {
                int code = mRtcEngine.stopAudioRecording();
                return code + CODE_SUCCESS == CODE_SUCCESS;
            }
        } catch (Exception e) {
            apiLog("stopAudioRecording, error: %s", e.getMessage());
        }
        return false;
    }

    @Override
    public boolean stopCapture() {
        apiLog("stopCapture");

        int code = CODE_FAIL;
        if (mRtcEngine != null) {
            code = mRtcEngine.enableLocalAudio(false) + mRtcEngine.muteLocalAudioStream(true);
        }
        return code + CODE_SUCCESS == CODE_SUCCESS;
    }

    /**
     * Mutes all remote audio; like startPlay, it returns true whatever happens.
     */
    @Override
    public boolean stopPlay() {
        apiLog("stopPlay->NoThing");

        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudioStreams(true);
        }

        return true;
    }

    @Override
    public boolean stopVideoCapture() {
        apiLog("stopVideoCapture");

        isVideoCapture = false;
        int code = CODE_FAIL;
        if (mRtcEngine != null) {
            //关闭本地视频
            code = mRtcEngine.enableLocalVideo(false);
        }
        return code == CODE_SUCCESS;
    }

    /**
     * For the own uid, the local view is detached with a null view. For a remote uid, the stream
     * is only muted and the remote view stays set up, so startVideoPlay can unmute it again. A
     * remote uid that is not a number returns false.
     */
    @Override
    public boolean stopVideoPlay(String uid) {
        apiLog("stopVideoPlay: uid=%s", uid);

        if (mRtcEngine == null) {
            return false;
        }

        try {
            if (TextUtils.equals(String.valueOf(mMyUid), uid)) {
                int code = mRtcEngine.setupLocalVideo(new VideoCanvas(null, 1, 0));
                if (code == CODE_SUCCESS) {
                    return true;
                }
            } else {
                int remoteId = Integer.parseInt(uid);
                int code = mRtcEngine.muteRemoteVideoStream(remoteId, true);
                return code + CODE_SUCCESS == CODE_SUCCESS;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return false;
    }


    @Override
    public boolean switchCamera() {
        apiLog("switchCamera");
        if (mRtcEngine != null) {
            int code = mRtcEngine.switchCamera();
            return code == CODE_SUCCESS;
        }
        return false;
    }

    /**
     * Keys into sDimensionsMap; they start at 2, so passing 0 to getSelfVideoConfiguration keeps
     * the current size.
     */
    public @interface VideoQuality {
        int SIZE_240x180 = 2;
        int SIZE_320x240 = 3;
        int SIZE_640x480 = 4;
        int SIZE_1280x720 = 5;
    }

    /**
     * Implemented in the agrsdk native library; AgoraEventHandler calls these to pass channel
     * events on, with user ids as decimal strings.
     */
    public native void onUserJoin(String userId);

    public native void onUserLeave(String userId);

    public native void onConnect();

    public native void onDisConnect();

    public native void onError(int errorCode);

    public native void onJoinSuccess();

    /**
     * Gets the handle from initSDK and 0 from destroy.
     */
    public native void callbackJniParam(long param);

    /**
     * An inner class, so it reads and writes the outer engine, uid, quality, counter and video
     * fields. Forwarding methods check mRtcEngine first, so events that arrive after destroy are
     * only logged. The public fields hold the last onRtcStats values, which the next call compares
     * against.
     */
    public class AgoraEventHandler extends IRtcEngineEventHandler {
        public int rxBytes;
        public int txBytes;

        public int rxAudioKBitRate;
        public int txAudioKBitRate;

        /**
         * Only created by initSDK.
         */
        private AgoraEventHandler() {}

        @Override
        public void onAudioRouteChanged(int routing) {
            callBackLog("onAudioRouteChanged->routing:%d", routing);
            if(mRtcEngine != null){
                super.onAudioRouteChanged(routing);
            }
        }

        @Override
        public void onLeaveChannel(final RtcStats stats) {
            callBackLog("onLeaveChannel");
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            callBackLog("onVideoSizeChanged->uid:%d, width:%d, height:%d", uid, width, height);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            callBackLog("onRejoinChannelSuccess->channel:%s, uid:%d, elapsed:%d", channel, uid, elapsed);
            if (mRtcEngine != null) {
                onJoinSuccess();
            }
        }

        @Override
        public void onApiCallExecuted(int err, String api, String result) {
            callBackLog("onApiCallExecuted->error:%d, api:%s, result:%s", err, api, result);
            super.onApiCallExecuted(err, api, result);
        }

        @Override
        public void onError(int err) {
            callBackLog("onError->err:%d", err);
            if (mRtcEngine != null) {
                // Qualified call to the outer native onError, which this handler's own onError
                // would otherwise shadow.
                AgrSDK.this.onError(err);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            callBackLog("onUserJoined->uid:%d, elapsed:%d", uid, elapsed);
            if (mRtcEngine != null) {
                // The uid becomes a decimal string, so 42 becomes "42".
                onUserJoin("" + uid);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            callBackLog("onJoinChannelSuccess->channel:%s, uid:%d, elapsed:%d", channel, uid, elapsed);
            if (mRtcEngine != null) {
                onJoinSuccess();
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            callBackLog("onUserOffline->uid:%d, reason:%d", uid, reason);
            if (mRtcEngine != null) {
                onUserLeave("" + uid);
            }
        }

        /**
         * Logs every tenth call (count 0, 10, 20, ...) and also when, for received or sent audio
         * bitrate, the old and new values share no set bits without both being zero. For example,
         * 0 then 32 gives 0 & 32 = 0 and 0 | 32 = 32, so it logs; 48 then 32 gives 32 and does
         * not. The new values are saved afterwards for the next comparison.
         */
        @Override
        public void onRtcStats(RtcStats stats) {
            if (mRtcEngine == null) {
                return;
            }

            // 每10次打印一次；收发音频码率按位与为0且不全为0时也打印
            if ((mRtcCount++) % 10 == 0
                    || ((rxAudioKBitRate & stats.rxAudioKBitRate) == 0 && (rxAudioKBitRate | stats.rxAudioKBitRate) != 0)
                    || ((txAudioKBitRate & stats.txAudioKBitRate) == 0 && (txAudioKBitRate | stats.txAudioKBitRate) != 0)) {
                callBackLog("onRtcStats->rx:%d, tx=%d, rxa=%d, txa=%d, speakerOn=%b",
                        stats.rxBytes, stats.txBytes, stats.rxAudioKBitRate, stats.txAudioKBitRate,
                        mRtcEngine.isSpeakerphoneEnabled());
            }
            rxBytes = stats.rxBytes;
            txBytes = stats.txBytes;
            rxAudioKBitRate = stats.rxAudioKBitRate;
            txAudioKBitRate = stats.txAudioKBitRate;
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            callBackLog("onLocalAudioStateChanged->state:%d, error:%d", state, error);
            super.onLocalAudioStateChanged(state, error);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            callBackLog("onConnectionStateChanged->state:%d, reason:%d", state, reason);
            if (state == 1) {
                if (mRtcEngine != null) {
                    onDisConnect();
                }
            } else if (state == 3) {
                if (mRtcEngine != null) {
                    onConnect();
                }
            }
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);
            if(mUseVideo)
            {
                callBackLog("onLocalVideoStateChanged->localVideoState:%d, error:%d", localVideoState, error);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            if(mUseVideo) {
                callBackLog("onLocalVideoStats->encodedBitrate:%d", stats.encodedBitrate);
                mLocalVideoStats = stats;
            }

        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            if(mUseVideo) {
                callBackLog("onRemoteVideoStats->uid:%d, bitrate:%d", stats.uid, stats.receivedBitrate);
                getRemoteVideoStatsHashMap().put(stats.uid, new RemoteDebugState(stats));
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (uid == mMyUid || uid == 0) {
                if (rxQuality != mRxQuality) {
                    callBackLog("onNetworkQuality->uid:%d, txQuality:%d, rxQuality:%d", uid, txQuality, rxQuality);
                }
                mRxQuality = rxQuality;
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            callBackLog("onRtmpStreamingStateChanged->url:%s, state:%d, errCode:%d", url, state, errCode);
        }

        @Override
        public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {

        }
    }
}
