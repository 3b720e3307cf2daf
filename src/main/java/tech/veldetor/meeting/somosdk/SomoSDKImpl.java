/*
 * Implements the SomoSDK facade by turning each public call into a Message, with a numeric what
 * code and a Bundle or arg/obj payload, that is sent to a MeetingWorker running on its own
 * "somosdk" HandlerThread, so the real work happens off the caller's thread in the order it was
 * posted. Meeting events flow back through onMeetingEvent, which filters them, keeps the worker's
 * meeting info current and then forwards them to the SessionEventHandler. On an armeabi CPU the
 * constructor sets isDisable and skips all setup, and every method then returns at once with a
 * default value. Video methods are also gated by the static ENABLE_VIDEO flag, which must be set
 * before construction because initComponent copies it into AgrContext.
 */
package tech.veldetor.meeting.somosdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.utils.AgoraUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldetor.meeting.agrsdk.AgrContext;
import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.kit.StorageKit;
import tech.veldetor.meeting.kit.ToastKit;
import tech.veldetor.meeting.meetingsdk.MeetingEventListener;
import tech.veldetor.meeting.meetingsdk.MeetingSDK;

public class SomoSDKImpl extends SomoSDK implements MeetingEventListener {
    private static final String LIB_VERSION = "1.4.2";
    private static final int INNER_LIB_VERSION = 202003231;

    /**
     * Receives every accepted meeting event; set once in the constructor and not cleared by
     * destroy.
     */
    private SessionEventHandler mSomoEventCallback;
    private MeetingSDK                   mMeetingSDK;
    private MeetingWorker                mWorker;
    /**
     * Fixed in the constructor; when true, mWorker, mMeetingSDK and mSomoEventCallback are never
     * assigned, so every method checks it before touching them.
     */
    private boolean                      isDisable;

    /**
     * Defaults to false; read both at construction (into AgrContext) and on each video call, so
     * changing it later affects only the per-call checks.
     */
    public static boolean                ENABLE_VIDEO;
    public static final boolean ENABLE_PUSH = false;
    public static final boolean FIX_USER_JOIN_WHEN_SESSION_JOIN = true;
    public static final boolean HANGUP_IN_CALL = true;

    public SomoSDKImpl(Context context, SessionEventHandler somoEventHandler) {

        // SDK 在 armeabi 设备上不可用
        isDisable = TextUtils.equals(Build.CPU_ABI, "armeabi");

        // Returning here leaves all fields null, which is why each method starts with its own
        // isDisable guard.
        if (isDisable) {
            return;
        }

        initComponent(context);
        mSomoEventCallback = somoEventHandler;
        mMeetingSDK = MeetingSDK.getInstance();
        mMeetingSDK.setEventListener(this);

        HandlerThread somosdkThread = new HandlerThread("somosdk");
        somosdkThread.start();
        mWorker = new MeetingWorker(context, somosdkThread.getLooper(), mMeetingSDK);
    }

    /**
     * 对会议事件进行过滤
     */
    private boolean acceptEvent(int param) {
        if (isDisable) {
            return false;
        }
        // Whitelist of event codes that are passed on; any other code, for example 3, makes
        // onMeetingEvent drop the event without calling the handler.
        switch (param) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 6:
            case 30:
            case 31:
            case 360:
            case 9:
            case 10:
            case 10001:
            case 10002:
            case 100:
            case 101:
            case 102:
            case 105:
            case 106:
            case 107:
                return true;
            default:
                return false;
        }
    }

    /**
     * Application context is used throughout so that global singletons do not hold a short-lived
     * Activity; the Application cast requires getApplicationContext to return the Application
     * instance.
     */
    private void initComponent(Context context) {
        if (isDisable) {
            return;
        }

        AgoraUtils.ensureNativeLibsInitialized();

        AgrContext.setContext(context.getApplicationContext());
        SomoVariable.setApplication(context.getApplicationContext());
        AgrContext.setEnableAgrVideo(ENABLE_VIDEO);

        StorageKit.init(context.getApplicationContext());

        ToastKit.setSDKMode(true);
        ToastKit.initialize((Application) context.getApplicationContext());

        String logPath;
        // Logs go under external storage when it is mounted, otherwise under the app's private
        // files directory; both paths end in /somo/sdk/log.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/somo/sdk/log";
        } else {
            logPath = context.getFilesDir().getAbsolutePath() + "/somo/sdk/log";
        }
        LogKit.setCustomLogPath(logPath);
    }

    /**
     * Sends message 1003 to the worker; callers pass 0L and null to clear the stored meeting.
     */
    private void updateMeetingInfo(long mid, String code) {
        if (isDisable) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 1003;
        Bundle bundle = new Bundle();
        bundle.putLong("mid", mid);
        bundle.putString("code", code);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    /**
     * 创建拉流画面，未开启视频时返回null
     * @param context
     */
    @Override
    public SurfaceView createRenderView(Context context) {
        // Returns null both when the SDK is disabled and when video is off, so callers must handle
        // a null view.
        if (isDisable) {
            return null;
        }

        if (!ENABLE_VIDEO) {
            return null;
        }

        return AgrContext.createRenderView(context);
    }

    @Override
    public void createSession() {
        if (isDisable) {
            return;
        }

        mWorker.sendEmptyMessage(1);
    }

    @Override
    public void destroy() {
        if (isDisable) {
            return;
        }

        // avoid later callbacks
        mMeetingSDK.setEventListener(null);
        // Clearing the listener first means no event raised during teardown reaches
        // onMeetingEvent, while message 5 is still processed on the worker thread.
        mWorker.sendEmptyMessage(5);
    }

    @Override
    public void init(final String appKey, final String appSecret, final String device) {
        // Uses device type 1 as the default.
        init(appKey, appSecret, device, 1);
    }

    @Override
    public boolean isAudioCapturing() {
        if (isDisable) {
            return false;
        }

        // Read directly from the worker, not through a message, so it reflects state at the moment
        // of the call and not commands still queued.
        return mWorker.isAudioCapturing();
    }

    @Override
    public boolean isVideoCapturing() {
        if (isDisable) {
            return false;
        }

        if (!ENABLE_VIDEO) {
            return false;
        }

        return mWorker.isVideoCapturing();
    }

    @Override
    public void joinSession(final String code) {
        if (isDisable) {
            return;
        }

        // Opens the mic, opens the camera only when ENABLE_VIDEO is set, and passes an empty user
        // name.
        joinSession(code, true, ENABLE_VIDEO, "");
    }

    @Override
    public void kickUser(String somoUid, int deviceType, String appUserName) {
        if (isDisable) {
            return;
        }

        // Message 100 carries the target uid, device type and app user name under the keys "uid",
        // "dt" and "device".
        Message msg = Message.obtain();
        msg.what = 100;
        Bundle bundle = new Bundle();
        bundle.putString("uid", somoUid);
        bundle.putInt("dt", deviceType);
        bundle.putString("device", appUserName);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public void leaveSession() {
        if (isDisable) {
            return;
        }

        mWorker.sendEmptyMessage(3);
    }

    @Override
    public void onMeetingEvent(long mid, int param, String data) {

        if (isDisable) {
            return;
        }

        // A null handler or a code outside acceptEvent stops processing here, so the meeting info
        // is not updated either.
        if (mSomoEventCallback == null || !acceptEvent(param)) {
            return;
        }

        // Events -1, 1, 2 and 30 also update worker state before forwarding; every other accepted
        // code is only forwarded.
        switch (param) {
            case -1:
                updateMeetingInfo(0L, null);
                break;
            case 1:
            case 2:
                try {
                    JSONObject jo = new JSONObject(data);
                    // A missing rescode defaults to 0 and counts as success: {"code":"123"} stores
                    // (mid, "123"), while {"rescode":5} clears the meeting info.
                    int rescode = jo.optInt("rescode", 0);
                    String code = jo.optString("code", "");
                    if (rescode == 0) {
                        updateMeetingInfo(mid, code);
                    } else {
                        updateMeetingInfo(0L, null);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the meeting info is left unchanged and the
                    // event is still forwarded below.
                    e.printStackTrace();
                }
                break;
            case 30:
                mWorker.postQueryCall(0L);
                break;
        }
        // Runs after the worker updates have been posted, so the handler sees events in arrival
        // order.
        mSomoEventCallback.onEvent(mid, param, data);
    }

    @Override
    public void setExtInfo(String appUserName) {
        if (isDisable) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 1004;
        Bundle bundle = new Bundle();
        bundle.putString("appUserName", appUserName);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public void setSpeakerphoneEnable(boolean isSpeakerEnable) {

        if (isDisable) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 22;
        Bundle bundle = new Bundle();
        bundle.putBoolean("setSpeakerphoneEnable", isSpeakerEnable);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public int startAudioCapture() {

        if (isDisable) {
            return -1;
        }

        // Returns 0 once the message is queued, not after capture starts; -1 only means the SDK is
        // disabled.
        mWorker.sendEmptyMessage(13);
        return 0;
    }

    @Override
    public void startAudioPlay() {

        if (isDisable) {
            return;
        }

        mWorker.sendEmptyMessage(17);
    }

    @Override
    public void startAudioRecording(String filePath, int recordingQuality) {
        if (isDisable) {
            return;
        }

        // The path goes in obj and the quality in arg1, with no Bundle.
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = filePath;
        msg.arg1 = recordingQuality;
        mWorker.sendMessage(msg);
    }

    @Override
    public void startVideoCapture(SurfaceView sfv) {
        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        // Defaults to quality 4 at 15 fps, which reach the worker as arg1=4, arg2=15 and obj=sfv.
        startVideoCapture(sfv, 4, 15);
    }

    @Override
    public void startVideoPlay(String userId, SurfaceView sfv) {
        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        // The surface travels in obj and the remote user id in the Bundle under "uid".
        Message msg = Message.obtain();
        msg.what = 15;
        msg.obj = sfv;
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public int stopAudioCapture() {
        if (isDisable) {
            return -1;
        }

        mWorker.sendEmptyMessage(14);
        return 0;
    }

    @Override
    public void stopAudioPlay() {
        if (isDisable) {
            return;
        }

        mWorker.sendEmptyMessage(18);
    }

    @Override
    public void stopAudioRecording() {
        if (isDisable) {
            return;
        }

        mWorker.sendEmptyMessage(20);
    }

    @Override
    public void stopVideoCapture() {
        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        mWorker.sendEmptyMessage(12);
    }

    @Override
    public void stopVideoPlay(String userId) {
        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 16;
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public void switchCamera() {

        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        mWorker.sendEmptyMessage(21);
    }

    @Override
    public void init(final String appKey, final String appSecret, final String device,
                     @SomoConstants.DeviceType int deviceType) {

        if (isDisable) {
            return;
        }
        LogKit.i("SomoSDK init version %s build %d", LIB_VERSION, INNER_LIB_VERSION);

        // The app key is handed to the event handler synchronously, before the worker processes
        // message 0.
        mSomoEventCallback.setAppkey(appKey);

        // Message 0 carries the credentials and the device info; the other commands that are sent
        // are queued behind it on the same worker.
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("appKey", appKey);
        bundle.putString("appSecret", appSecret);
        bundle.putString("device", device);
        bundle.putInt("deviceType", deviceType);
        msg.setData(bundle);
        mWorker.sendMessage(msg);
    }

    @Override
    public void joinSession(final String code,
                            final boolean openMic,
                            final boolean openCam) {
        if (isDisable) {
            return;
        }

        joinSession(code, openMic, openCam, "");
    }

    @Override
    public void joinSession(final String code,
                            final boolean openMic,
                            final boolean openCam,
                            String userName) {
        if (isDisable) {
            return;
        }

        // Message 2 is the single join path; both shorter overloads delegate here with an empty
        // name where none is given.
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putBoolean("openMic", openMic);
        bundle.putBoolean("openCam", openCam);
        bundle.putString("name", userName);
        msg.setData(bundle);

        mWorker.sendMessage(msg);
    }// end of joinSession

    @Override
    public void startVideoCapture(SurfaceView sfv,
                                  @VideoQuality int videoQuality,
                                  int frameRate) {

        if (isDisable) {
            return;
        }

        if (!ENABLE_VIDEO) {
            return;
        }

        // Quality goes in arg1, frame rate in arg2 and the preview surface in obj.
        LogKit.i("quality/fps=%d/%d", videoQuality, frameRate);
        Message msg = Message.obtain();
        msg.what = 11;
        msg.arg1 = videoQuality;
        msg.arg2 = frameRate;
        msg.obj = sfv;
        mWorker.sendMessage(msg);
    }

}// end of SomoSDKImpl
