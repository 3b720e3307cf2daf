/*
 * Serializes all meeting commands onto one looper thread: each message's what code selects an
 * operation, which calls the native MeetingSDK and reports results as meeting events. The audio
 * and speaker flags record the state the caller asked for, so a hang-up (1010) can silence native
 * audio and its end (1011) can restore the latest requested state. Registration (what 0) must come
 * first, because it sets the app key and login info that later calls rely on. Failures of any
 * handler become one JSON error event, and destroy (5) ends the looper.
 */
package tech.veldetor.meeting.somosdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldetor.meeting.kit.AppKit;
import tech.veldetor.meeting.kit.JsonKit;
import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.meetingsdk.MeetingSDK;
import tech.veldetor.meeting.somosdk.call.CallLogic;
import tech.veldetor.meeting.somosdk.call.CallRequest;
import tech.veldetor.meeting.somosdk.net.SomoNetApi;
import tech.veldetor.meeting.somosdk.phone.PhoneLogic;

public class MeetingWorker extends Handler {
    public String mAppKey;
    private String mAppUid;
    private String mEncodedAppUid;
    private String mSomoUid;
    private int mAppId;
    private String mExtAppUserName;
    private String mMeetingCode;
    /**
     * Id and code are cached only by message 1003; error events carry this id, which is 0 before
     * that.
     */
    private long mMeetingId;
    private SomoNetApi mSomoNetApi;

    private CallLogic mCallLogic;
    private PhoneLogic mPhoneLogic;

    private MeetingSDK mMeetingSDK;

    /**
     * Requested states, updated even during a hang-up and replayed when it ends.
     */
    private boolean mVideoCapturing;
    private boolean mAudioCapturing;
    private boolean mAudioPlaying;
    private boolean mSpeakerphoneEnable;

    /**
     * While true, audio and speaker requests only update the flags above and skip the native
     * calls.
     */
    private boolean isHangingUp = false;

    public MeetingWorker(Context context, Looper looper, MeetingSDK meetingSDK) {
        super(looper);
        mMeetingSDK = meetingSDK;
    }

    public boolean isVideoCapturing() {
        LogKit.i("" + mVideoCapturing);
        return mVideoCapturing;
    }

    public boolean isAudioCapturing() {
        LogKit.i("" + mAudioCapturing);
        return mAudioCapturing;
    }

    public boolean isAudioPlaying() {
        LogKit.i("" + mAudioPlaying);
        return mAudioPlaying;
    }

    @Override
    public void handleMessage(Message msg) {
        // A SomoException becomes a meeting event through handleApiError. Any other exception is
        // printed and also reported through handleApiError.
        try {
            innerHandleMessage(msg);
        } catch (SomoException e) {
            handleApiError(msg.what, e);
        } catch (Exception e) {
            e.printStackTrace();
            handleApiError(msg.what, new SomoException(ErrorCode.ERROR_ILLEGAL_ARGUMENT, e.toString()));
        }
    }

    /**
     * Starting a hang-up stops native capture and playback but keeps the flags. Ending one is a
     * no-op unless a hang-up is active; otherwise it restarts only what the flags still request.
     */
    private void handleHangingUp(boolean isHangingUp) {
        LogKit.i("-->" + isHangingUp);
        if (isHangingUp) {
            this.isHangingUp = true;
            mMeetingSDK.stopAudioCapture();
            mMeetingSDK.stopPlayAudio();
        } else {
            if (!this.isHangingUp) {
                return;
            }
            this.isHangingUp = false;
            if (mAudioCapturing) {
                mMeetingSDK.startAudioCapture(0);
            }
            if (mAudioPlaying) {
                mMeetingSDK.startPlayAudio();
            }
            // The sleep blocks this handler thread, so later queued messages wait the 800 ms too.
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mMeetingSDK.setSpeakerphoneEnable(mSpeakerphoneEnable);
        }
    }

    /**
     * Unknown what codes are ignored. Codes 4, 1001 and 1002 do nothing while mCallLogic is null.
     */
    private void innerHandleMessage(Message msg) throws SomoException, JSONException {
        int event = msg.what;
        Bundle data = msg.getData();

        LogKit.i("event=%d, obj=%s, arg1=%d, arg2=%d, data=%s", event, msg.obj, msg.arg1, msg.arg2, data);

        switch (event) {
            case 1:
                createMeeting();
                break;

            case 2:
                joinMeeting(data);
                break;

            case 3:
                leaveMeeting();
                break;

            case 5:
                destroy();
                break;

            case 4:
                if (mCallLogic != null) {
                    mCallLogic.call((CallRequest) msg.obj, mMeetingId, mMeetingCode);
                }
                break;

            case 1001:
                if (mCallLogic != null) {
                    mCallLogic.handleCall(data);
                }
                break;

            case 1002:
                if (mCallLogic != null) {
                    mCallLogic.ackCall(data);
                }
                break;

            // The "device" value is used as the app user id.
            case 0:
                registerApp(data.getString("appKey"),
                        data.getString("appSecret"),
                        data.getString("device"),
                        data.getInt("deviceType"));
                break;

            case 100:
                // uid arrives as a string. A non-numeric value throws NumberFormatException, which
                // handleMessage reports as an error event.
                kickUser(data.getString("uid"), data.getInt("dt"), data.getString("device"));
                break;

            // A missing mid becomes 0 and a missing code becomes null; a null code makes destroy
            // skip leaving.
            case 1003:
                updateMeetingInfo(data.getLong("mid", 0), data.getString("code", null));
                break;

            case 1004:
                setExtInfo(data.getString("appUserName"));
                break;

            // msg.obj must be a SurfaceView, or the cast fails and handleMessage reports an error
            // event; arg1 and arg2 go to the two size arguments.
            case 11:
                startVideoCapture((SurfaceView) msg.obj, msg.arg1, msg.arg2);
                break;

            case 12:
                stopVideoCapture();
                break;

            case 13:
                startAudioCapture();
                break;

            case 14:
                stopAudioCapture();
                break;

            case 15:
                startVideoPlay(data.getString("uid"), (SurfaceView) msg.obj);
                break;

            case 16:
                stopVideoPlay(data.getString("uid"));
                break;

            case 17:
                startAudioPlay();
                break;

            case 18:
                stopAudioPlay();
                break;

            case 19:
                startAudioRecording((String) msg.obj, msg.arg1);
                break;

            case 20:
                stopAudioRecording();
                break;

            case 21:
                switchCamera();
                break;

            case 22:
                setSpeakerphoneEnable(data.getBoolean("setSpeakerphoneEnable"));
                break;
            // 1010 and 1011 bracket a hang-up; see handleHangingUp.
            case 1010:
                handleHangingUp(true);
                break;
            case 1011:
                handleHangingUp(false);
                break;
            default:
                break;
        }
    }

    /**
     * Registration failures (what 0) are reported as event 0, and every other failure as 10000.
     * For example, kicking uid "abc" (what 100) yields event 10000 with rescode 9002.
     */
    private int apiToEvent(int apiEvent) {
        int event;
        if (apiEvent == 0) {
            event = 0;
        } else {
            event = 10000;
        }
        return event;
    }

    /**
     * The detail is {"rescode":code,"msg":text}. A JSONException while building it is only
     * printed, and no event is sent.
     */
    private void handleApiError(int event, SomoException e) {
        try {
            JSONObject object = new JSONObject();
            object.put("rescode", e.getErrorCode());
            object.put("msg", e.getErrorMsg());
            mMeetingSDK.onMeetingEvent(mMeetingId, apiToEvent(event), object.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Marks audio and speaker as wanted without calling their native starts, so a later hang-up
     * end turns them back on.
     */
    private void createMeeting() {
        LogKit.i("");
        mMeetingSDK.createMeeting();
        mAudioCapturing = true;
        mAudioPlaying = true;
        mSpeakerphoneEnable = true;
    }

    /**
     * A blank name falls back to the cached name from message 1004 or an earlier join, and a
     * non-blank name replaces that cache. The code is resolved by native lookup, which returns
     * JSON. Only "code" 0 joins, using data.id; anything else sends event 6 with code 2001 and
     * meeting id 0.
     */
    private void joinMeeting(Bundle data) {
        String code = data.getString("code", "");
        boolean openMic = data.getBoolean("openMic", true);
        boolean openCam = data.getBoolean("openCam", SomoSDKImpl.ENABLE_VIDEO);
        String appUserName = data.getString("name", "");
        if (TextUtils.isEmpty(appUserName)) {
            if (mExtAppUserName == null) {
                mExtAppUserName = "";
            }
            appUserName = mExtAppUserName;
        } else {
            mExtAppUserName = appUserName;
        }
        LogKit.i("code=" + code);
        String meetingInfo = mMeetingSDK.getMeetingByCode(code);
        try {
            JSONObject jsonObject = new JSONObject(meetingInfo);
            int resCode = jsonObject.optInt("code");
            if (resCode == 0) {
                // getJSONObject throws when "data" is absent, and the catch below reports it as
                // the same failure event.
                long mid = jsonObject.getJSONObject("data").optLong("id");
                // Flags are set before the native join so that a hang-up during joining restores
                // the right state.
                mAudioCapturing = openMic;
                mAudioPlaying = true;
                mSpeakerphoneEnable = true;
                mMeetingSDK.joinMeeting(mid, "", openCam, openMic, appUserName);
            } else {
                mMeetingSDK.onMeetingEvent(0, 6, "{\"code\":" + 2001 + "}");
            }
        } catch (JSONException e) {
            // A malformed lookup response is printed and reported as the same failure event.
            e.printStackTrace();
            mMeetingSDK.onMeetingEvent(0, 6, "{\"code\":" + 2001 + "}");
        }
    }

    /**
     * Emits event -1 with meeting id 0 and clears both capture flags; mAudioPlaying and the cached
     * meeting code are left as they are.
     */
    private void leaveMeeting() {
        LogKit.i("");
        mMeetingSDK.leaveMeeting();
        mMeetingSDK.onMeetingEvent(0, -1, "{}");
        mVideoCapturing = mAudioCapturing = false;
    }

    private void kickUser(String uid, int dt, String device) {
        LogKit.i("uid=%s, dt=%d, device=%s", uid, dt, device);
        // The uid must be a decimal long; the remaining numeric arguments are passed as fixed
        // values.
        mMeetingSDK.adminOperation(Long.parseLong(uid), 1, dt, device, 7, 1);
    }

    /**
     * Leaves first only when the cached code is neither empty nor "0". It then destroys the
     * helpers and quits the looper. quitSafely, on API 18 and later, still runs messages already
     * due; quit drops every pending message.
     */
    private void destroy() {
        LogKit.i("");
        if (!TextUtils.isEmpty(mMeetingCode) && !TextUtils.equals(mMeetingCode, "0")) {
            LogKit.i("destroy in meeting,leave first.");
            leaveMeeting();
        }
        if (mCallLogic != null) {
            mCallLogic.destroy();
        }
        if (mPhoneLogic != null) {
            mPhoneLogic.destroy();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getLooper().quitSafely();
        } else {
            getLooper().quit();
        }
    }

    private void startVideoCapture(SurfaceView renderView, int quality, int fps) {
        LogKit.i("renderView=%s, quality=%d, fps=%d", renderView, quality, fps);
        mMeetingSDK.startCaptureVideo(renderView, quality, fps);
        mVideoCapturing = true;
    }

    private void stopVideoCapture() {
        LogKit.i();
        mMeetingSDK.stopCaptureVideo();
        mVideoCapturing = false;
    }

    private void startVideoPlay(String uid, SurfaceView renderView) {
        LogKit.i("uid=%s, renderView=%s", uid, renderView);
        mMeetingSDK.startPlayVideo(uid, renderView);
    }

    private void stopVideoPlay(String uid) {
        LogKit.i("uid=%s", uid);
        mMeetingSDK.stopPlayVideo(uid);
    }

    /**
     * The flag always changes, even mid hang-up. For example, stopping capture during a hang-up
     * sets it false, so message 1011 will not restart capture.
     */
    private void startAudioCapture() {
        LogKit.i("isHangingUP = ", isHangingUp);
        mAudioCapturing = true;
        if (isHangingUp) {
            return;
        }
        mMeetingSDK.startAudioCapture(0);
    }

    private void stopAudioCapture() {
        LogKit.i("isHangingUP = ", isHangingUp);
        mAudioCapturing = false;
        if (isHangingUp) {
            return;
        }
        mMeetingSDK.stopAudioCapture();
    }

    private void startAudioPlay() {
        LogKit.i("isHangingUP = ", isHangingUp);
        mAudioPlaying = true;
        if (isHangingUp) {
            return;
        }
        mMeetingSDK.startPlayAudio();
    }

    private void stopAudioPlay() {
        LogKit.i("isHangingUP = ", isHangingUp);
        mAudioPlaying = false;
        if (isHangingUp) {
            return;
        }
        mMeetingSDK.stopPlayAudio();
    }

    private void startAudioRecording(String path, int quality) {
        LogKit.i("path=%s, quality=%d", path, quality);
        mMeetingSDK.startAudioRecording(path, quality);
    }

    private void stopAudioRecording() {
        LogKit.i("");
        mMeetingSDK.stopAudioRecording();
    }

    private void switchCamera() {
        LogKit.i();
        mMeetingSDK.changeCamera();
    }

    /**
     * Public, so callers can also reach it off the worker thread; message 22 routes here on the
     * worker thread.
     */
    public void setSpeakerphoneEnable(boolean enable) {
        LogKit.i();
        mSpeakerphoneEnable = enable;
        if (isHangingUp) {
            return;
        }
        mMeetingSDK.setSpeakerphoneEnable(enable);
    }

    /**
     * Checks the three strings, sets mAppKey, encodes the uid, and runs the init request. It then
     * configures the native SDK and net API, caches ids, starts PhoneLogic, and finally sends
     * event 0.
     */
    private void registerApp(String appKey, String appSecret, String appUid, int deviceType) throws SomoException {
        if (TextUtils.isEmpty(appKey)) {
            throw new SomoException(ErrorCode.ERROR_ILLEGAL_ARGUMENT, "appKey不能为空");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new SomoException(ErrorCode.ERROR_ILLEGAL_ARGUMENT, "appSecret不能为空");
        }
        if (TextUtils.isEmpty(appUid)) {
            throw new SomoException(ErrorCode.ERROR_ILLEGAL_ARGUMENT, "appUid不能为空");
        }
        LogKit.i("appUid=%s", appUid);
        mAppKey = appKey;
        // Must follow the mAppKey assignment, because encoding prefixes the key.
        String encodeAppUid = encodeAppUid(appUid);
        SomoInitializer initializer = new SomoInitializer(appKey, appSecret, encodeAppUid);
        SessionEvent.Init initResult = initializer.initialize();
        // Overwritten before the rescode check so the reported result carries the raw uid.
        initResult.device = appUid;
        initResult.appUid = appUid;
        if (initResult.rescode != 0) {
            throw new SomoException(initResult.rescode, "初始化接口请求失败");
        }
        // A non-numeric somoUid throws NumberFormatException rather than SomoException, which
        // handleMessage's generic catch reports as an error event.
        long somoUid = Long.parseLong(initResult.somoUid);

        // 设置应用信息和登录信息
        mMeetingSDK.setAppInfo(initResult.appid, deviceType, 1, 1, encodeAppUid, AppKit.getDeviceModel());
        mMeetingSDK.setLoginInfo(somoUid, initResult.cookie, initResult.tenant);

        // 会议API初始化
        createNetApi(appKey, appSecret, somoUid, initResult.dt, initResult.cookie, encodeAppUid);
        mAppUid = appUid;
        mEncodedAppUid = encodeAppUid;
        mAppId = initResult.appid;
        mSomoUid = "" + somoUid;
        // 初始化PhoneLogic
        mPhoneLogic = new PhoneLogic(this);
        mPhoneLogic.init();
        // Success and failure both surface as event 0; the serialized result includes rescode 0,
        // while a failure event carries a nonzero rescode.
        mMeetingSDK.onMeetingEvent(0, 0, JsonKit.toJson(initResult));
    }

    private void createNetApi(String appKey, String appSecret, long somoUid, int deviceType, String cookie, String appUid) {
        mSomoNetApi = new SomoNetApi(appKey, appSecret, somoUid, deviceType, cookie, appUid);
    }

    /**
     * 在appUid前拼接appKey后做Base64编码
     *
     * @param appUid 用户appUid
     * @return base64(appKey + appUid)
     */
    private String encodeAppUid(String appUid) {
        // Uses the platform default charset and no line breaks. For example, key "k" and uid "u1"
        // encode "ku1" as "a3Ux".
        return Base64.encodeToString((mAppKey + appUid).getBytes(), Base64.NO_WRAP);
    }

    /**
     * 解码后去掉appKey前缀，得到用户的appUid
     *
     * @param encodedAppUid 编码后的appUid
     * @return 用户appUid
     */
    private String decodeAppUid(String encodedAppUid) {
        // Strips as many characters as the key has. If the decoded text is not longer than the
        // key, the input is returned unchanged; for example, "a3Ux" with key "k" gives "u1".
        String appUid = new String(Base64.decode(encodedAppUid, Base64.NO_WRAP));
        if (appUid.length() > mAppKey.length()) {
            return appUid.substring(mAppKey.length());
        }
        LogKit.w("appUid is null");
        return encodedAppUid;
    }

    private void setExtInfo(String appUserName) {
        mExtAppUserName = appUserName;
    }

    /**
     * Blank names are skipped; otherwise one "meetingUserName" entry is sent to the native SDK.
     */
    private void updateExtInfo2Meeting(String appUserName) {
        if (TextUtils.isEmpty(appUserName)) {
            return;
        }
        LogKit.i(appUserName);
        HashMap<String, String> function = new HashMap<>();
        function.put("meetingUserName", appUserName);
        mMeetingSDK.setFunction(function);
    }

    /**
     * 更新会议信息，缓存会议MeetingID和会议Code
     *
     * @param meetingId 会议ID
     * @param code      会议Code
     */
    private void updateMeetingInfo(long meetingId, String code) throws SomoException {
        LogKit.i("mid=%d, code=%s", meetingId, code);
        mMeetingId = meetingId;
        mMeetingCode = code;
        // Re-applies the current hang-up state: if one is active, native audio is stopped again;
        // otherwise the call returns at once.
        handleHangingUp(isHangingUp);
        updateExtInfo2Meeting(mExtAppUserName);
    }

    /**
     * Schedules message 1001. Its Bundle is empty because getData creates one when none was
     * attached.
     */
    public void postQueryCall(long delayMillis) {
        sendEmptyMessageDelayed(1001, delayMillis);
    }
}
