/*
 * Wraps the native meetingsdk library as one shared object: a static block loads the library, most
 * methods are native entry points, and the three callback methods log and forward events to
 * whichever listeners were registered last. If loading fails, the error is only logged and the
 * class still initializes, so the first native call then throws UnsatisfiedLinkError. The shown
 * worker drives it by setting app and login info, then creating or joining a meeting, and it
 * reports its own events through onMeetingEvent.
 */
package tech.veldetor.meeting.meetingsdk;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tech.veldetor.meeting.common.entity.UserKey;
import tech.veldetor.meeting.logsdk.LoggerSDK;

public class MeetingSDK implements MeetingVideoListener, MeetingEventListener {

    public static final String TAG = "MeetingSDK";

    /**
     * Receives every meeting event; stays null until setEventListener is called, and events
     * arriving while it is null are logged but dropped.
     */
    private MeetingEventListener mEventListener;

    /**
     * Receives playback callbacks; while it is null, onPlayInfo still logs and onPlayDebugInfo
     * does nothing.
     */
    private MeetingVideoListener mVideoListener;

    static {
        // The failure is caught so that class loading, and therefore getInstance, still succeeds;
        // the error goes to both Logcat and LoggerSDK.
        try {
            System.loadLibrary("meetingsdk");
        } catch (UnsatisfiedLinkError e) {
            Log.d("VideoMeetingSDK", e.getMessage() + "");
            LoggerSDK.getInstance().e(TAG + "-> load library meetingsdk fail, error = " + e.getMessage());
        }
    }

    /**
     * The holder class is initialized on the first call, so the singleton and the library load
     * happen lazily and only once per class loader.
     */
    public static MeetingSDK getInstance() {
        return InstanceHolder.instance;
    }

    private MeetingSDK() {

    }

    public native void setAppInfo(int appid, int dt, int nation, int lang, String appUid, String device);

    public native void setFunction(HashMap<String, String> function);

    public native void setLoginInfo(long somoUid, String cookie, int tenant);

    public native void setLocalIPInfo(String lanip, String publicIp);

    public native void createMeeting();

    public native void setNetType(int type);

    public native void joinMeeting(long id, String cookie, boolean video, boolean audio, String passwd);

    /**
     * Joins with an empty string in the final position.
     */
    public void joinMeeting(long id, String cookie, boolean video, boolean audio) {
        this.joinMeeting(id, cookie, video, audio, "");
    }

    public native void call(long mid, int dt, String cookie, String appUserName);

    public native void adminOperation(long mid, int optCode, int dt, String device, int type, long workUid);

    public native void leaveMeeting();

    public native int getNetLevel();

    public native int getMeetingStatus();

    public native void notifyMicStatus(boolean bEnable);

    public native void changeCamera();

    public native boolean startPlayAudio();

    public native boolean stopPlayAudio();

    public native boolean startAudioCapture(int appId);

    public native boolean stopAudioCapture();

    /**
     * Device-keyed variant that renders into a SurfaceView and returns nothing; the uid-keyed
     * overload below takes a raw Surface and reports success as a boolean.
     */
    public native void startPlayVideo(String deviceId, SurfaceView videoView);

    public native boolean startPlayVideo(long uid, int appId, int deviceType, Surface videoView, boolean bMainVideo);

    public native void stopPlayVideo(String deviceId);

    public native boolean stopPlayVideo(long uid, int appId, int deviceType, boolean bMainVideo);

    public native void subscribeVideo(List<UserKey> keyList, boolean bSubscribe);

    public native void startCaptureVideo(SurfaceView captureView, int iVideoWidth, int iVideoHeight);

    public native void stopCaptureVideo();

    public native void startAudioRecording(String file, int format);

    public native void stopAudioRecording();

    public native void sendImMsg(String content, boolean single, long peerid);

    public native boolean setSpeakerphoneEnable(boolean enable);

    public native String getMeetingByCode(String code);

    public native void setRejectStream(long uid, int appId, int devtype, int reject);

    public native void setShowDebugInfo(boolean bShow);

    public native boolean isPlaying(long uid, int appid, int deviceType);

    public native void startCaptureVideo(Context context, int iVideoWidth, int iVideoHeight);

    public native void startShare(Context context);

    public native void stopShare();

    @Override
    public void onMeetingEvent(long meetingId, int eventType, String detail) {
        // The id is concatenated into a string and passed to %s, while Locale.CHINA fixes how %d
        // renders eventType; the line is logged even when no listener is set.
        final String message = String.format(Locale.CHINA,
                "meetingId=%s; eventType=%d; detail=%s",
                "" + meetingId, eventType, detail);
        LoggerSDK.getInstance().i(message);
        if (mEventListener != null) {
            mEventListener.onMeetingEvent(meetingId, eventType, detail);
        }
    }

    @Override
    public void onPlayDebugInfo(long uid, int appId, boolean bMainVideo, String debugInfo) {
        // Debug text is forwarded without logging, unlike onPlayInfo.
        if (mVideoListener != null) {
            mVideoListener.onPlayDebugInfo(uid, appId, bMainVideo, debugInfo);
        }
    }

    @Override
    public void onPlayInfo(long uid, int appId, int devType, boolean bMainVideo, int videoWidth, int videoHeight) {
        LoggerSDK.getInstance().i(TAG + "-> onPlayInfo uid=" + uid + " ,appId=" + appId + " ,deviceType=" + devType + " ,isVideo=" + bMainVideo + ", width=" + videoWidth + ", height=" + videoHeight);
        if (mVideoListener != null) {
            mVideoListener.onPlayInfo(uid, appId, devType, bMainVideo, videoWidth, videoHeight);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setEventListener(MeetingEventListener listener) {
        this.mEventListener = listener;
    }

    public void setVideoListener(MeetingVideoListener listener) {
        this.mVideoListener = listener;
    }

    /**
     * Holder idiom: the JVM's class-initialization guarantee creates the instance exactly once, on
     * first access.
     */
    public static class InstanceHolder {
        public static MeetingSDK instance = new MeetingSDK();

        private InstanceHolder() {
        }
    }
}
