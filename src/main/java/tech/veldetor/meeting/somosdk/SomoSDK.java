package tech.veldetor.meeting.somosdk;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * the main API class for creating session components
 */
@Keep
public abstract class SomoSDK {

    /**
     * Static, so it is one flag for the whole process, shared by every SDK instance.
     */
    private static boolean sDebugMode;

    /**
     * create sdk instance
     *
     * @param context              android context
     * @param sessionEventHandler, event handler, see {@link SessionEventHandler}
     * @return instance of {@link SomoSDKImpl}
     */
    public static SomoSDK create(Context context, @NonNull SessionEventHandler sessionEventHandler) {
        // Each call returns a new SomoSDKImpl. There is no reuse of an earlier instance.
        return new SomoSDKImpl(context, sessionEventHandler);
    }

    /**
     * check if SDK is in debug mode
     *
     * @return debug mode flag
     */
    public static boolean isDebugMode() {
        return sDebugMode;
    }

    /**
     * set debug mode true or false
     */
    public static void setDebugMode(boolean enable) {
        // Takes effect process-wide at once, since the flag is static.
        sDebugMode = enable;
    }

    /**
     * get sdk version
     */
    public static String getSDKVersion() {
        // Must stay equal to the "version" field that SomoInitializer.loginPartner() sends.
        return "1.4.2";
    }

    /**
     * supported OS
     */
    @IntDef({OS.ANDROID, OS.IOS})
    public @interface OS {
        /**
         * android os
         */
        int ANDROID = 1;
        /**
         * iOS
         */
        int IOS = 2;
    }

    /**
     * initialize sdk
     */
    public abstract void init(String sessionId, String clientId, String token);
    public abstract void init(String sessionId, String clientId, String token, int os);

    /**
     * create session
     */
    public abstract void createSession();

    /**
     * join an existing audio/video session
     *
     * @param sessionId session ID
     */
    public abstract void joinSession(String sessionId);

    public abstract void joinSession(String callId, boolean isMute, boolean isHandsfree);

    public abstract void joinSession(String callId, boolean isMute, boolean isHandsfree, String userId);

    public abstract void setExtInfo(String info);

    /**
     * leave a session
     */
    public abstract void leaveSession();

    /**
     * start video capture
     *
     * @param surfaceView 自定义容器
     */
    public abstract void startVideoCapture(SurfaceView surfaceView);

    /**
     * start video capture
     *
     */
    public abstract void startVideoCapture(SurfaceView surfaceView, @VideoQuality int quality,int idealFps);

    /**
     * stop video capture
     */
    public abstract void stopVideoCapture();

    /**
     * start audio capture
     */
    public abstract int startAudioCapture();

    /**
     * stop audio capture
     */
    public abstract int stopAudioCapture();

    /**
     * destroy sdk
     */
    public abstract void destroy();

    /**
     * is capturing video
     */
    public abstract boolean isVideoCapturing();

    /**
     * is capturing audio
     */
    public abstract boolean isAudioCapturing();

    /**
     * 设置音频输入输出，免提与听筒
     *
     * @param enableSpeakerPhone 启用免提
     */
    public abstract void setSpeakerphoneEnable(boolean enableSpeakerPhone);

    /**
     * 切换前后摄像头
     */
    public abstract void switchCamera();

    public abstract SurfaceView createRenderView(Context context);

    public abstract void startVideoPlay(String remoteUid, SurfaceView surfaceView);

    public abstract void stopVideoPlay(String remoteUid);

    public abstract void startAudioPlay();

    public abstract void stopAudioPlay();

    public abstract void kickUser(String userId, int type, String reason);

    public abstract void startAudioRecording(String filePath,@AudioRecordQuality int quality);
    public abstract void stopAudioRecording();

}
