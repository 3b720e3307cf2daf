/*
 * Handles call invitations for one session, moving from REST to INITED on init and to DESTROYED on
 * destroy; every public operation except init and destroy first requires INITED. init starts the
 * poller, registers a receiver for CALL_REQUEST broadcasts that hands them to the worker Handler,
 * and broadcasts the somo uid inside its own package. An outgoing call is checked, stamped with
 * the sender fields and sent only in certain meeting states, and success is reported as event 10.
 * An incoming call is taken from the push or from the server's latest pending call, skipped if its
 * id was seen before, checked against the server's meeting status, and reported as event 10001,
 * while ackCall reports event 10002. SomoNetApi results are returned and checked inline, so each
 * method waits for its network responses.
 */
package tech.veldetor.meeting.somosdk.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LongSparseArray;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldetor.gson.reflect.TypeToken;
import tech.veldetor.meeting.kit.JsonKit;
import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.meetingsdk.MeetingSDK;
import tech.veldetor.meeting.somosdk.SomoException;
import tech.veldetor.meeting.somosdk.SomoVariable;
import tech.veldetor.meeting.somosdk.net.CallItem;
import tech.veldetor.meeting.somosdk.net.CallItemList;
import tech.veldetor.meeting.somosdk.net.ResponseBean;
import tech.veldetor.meeting.somosdk.net.SomoNetApi;
import tech.veldetor.meeting.somosdk.net.UdbItem;
import tech.veldetor.meeting.somosdk.net.VmtItemWrap;

/**
 * SDK呼叫相关逻辑
 */
public class CallLogic {

    public enum WorkerStatus {
        REST,       // 默认状态
        INITED,     // 已初始化，可收发call
        DESTROYED   // 已销毁，调用destroy后的状态
    }

    /**
     * init can set INITED again even after DESTROYED, since neither method checks the current
     * value.
     */
    private WorkerStatus mWorkerStatus = WorkerStatus.REST;

    private MeetingSDK mMeetingSDK;
    private SomoNetApi mSomoNetApi;
    private Handler mMeetingWorker;
    private int mAppId;
    private String mSomoUid;
    private String mAppUid;
    private String mEncodedAppUid;

    private CallPoller mCallPoller;

    private PushReceiver mPushReceiver;

    /**
     * Call ids that handleCall has already seen; entries are only added, so it grows with each
     * distinct id for the life of this object.
     */
    private LongSparseArray<Boolean> mCallItemHandleMap;

    /**
     * Only stores its arguments; the object stays in REST, and operations throw 9001, until init
     * is called.
     */
    public CallLogic(int appId, String encodedAppUid, String appUid, String somoUid, MeetingSDK meetingSDK, SomoNetApi somoNetApi, Handler worker) {
        this.mAppId = appId;
        this.mEncodedAppUid = encodedAppUid;
        this.mAppUid = appUid;
        this.mSomoUid = somoUid;
        this.mMeetingSDK = meetingSDK;
        this.mSomoNetApi = somoNetApi;
        this.mMeetingWorker = worker;
    }

    private void assertInit() throws SomoException {
        if (mWorkerStatus != WorkerStatus.INITED) {
            throw new SomoException(9001, "SomoSDK还未初始化");
        }
    }

    /**
     * When only targetAppUid is given, resolves the somo uid through the server (9003 on failure)
     * and writes it into the request before the request is serialized, so the encoded callParam
     * contains it.
     */
    private void callImpl(CallRequest callRequest, long mid) throws SomoException {
        LogKit.i(JsonKit.toJson(callRequest));

        if (TextUtils.isEmpty(callRequest.targetSomoUid)) {
            String encodedAppUid = encodeAppUid(callRequest.targetAppUid);
            ResponseBean<UdbItem> responseBean = mSomoNetApi.appUidToSomoUid(encodedAppUid);

            if (responseBean == null || !responseBean.isSuccess() || responseBean.data == null) {
                throw new SomoException(9003, "获取somo uid失败");
            }

            callRequest.targetSomoUid = "" + responseBean.data.id;
        }

        // The whole request, now including mid, code and the resolved uid, is JSON-encoded and
        // Base64-wrapped without line breaks, alongside the same fields passed separately.
        String callParam = Base64.encodeToString(JsonKit.toJson(callRequest).getBytes(), Base64.NO_WRAP);
        ResponseBean response = mSomoNetApi.call(callRequest.appid, callRequest.targetSomoUid, callRequest.targetOS, callRequest.mid, callParam, callRequest.title, callRequest.content, callRequest.ring);

        if (response == null || !response.isSuccess()) {
            throw new SomoException(1, "发起邀请失败");
        }

        // apiToEvent maps 4 to 10, so success reaches listeners as event 10 with
        // {"msg":...,"error":0}.
        onApiSuccess(4, "发起邀请成功", mid);
    }

    private boolean checkMeetingStatus(long mid) {
        ResponseBean<VmtItemWrap> responseBean = mSomoNetApi.queryMeetingInfo(mid);

        // Any network failure or missing payload counts as not ok, so handleCall drops the call
        // without reporting an event.
        if (responseBean == null || !responseBean.isSuccess() || responseBean.data == null) {
            return false;
        }

        if (responseBean.data.getVmt() == null) {
            return false;
        }

        int mStatus = responseBean.data.getVmt().status;
        LogKit.i("status = " + mStatus);

        // Only status 0 reports the meeting as ok; every other status gives false.
        if (mStatus == 0) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Prefixes the uid with the app key before Base64: key "k" and uid "u" encode the bytes of
     * "ku"; a null key becomes the text "null" through string concatenation.
     */
    private String encodeAppUid(String appUid) {
        return Base64.encodeToString(("" + SomoVariable.mAppKey + appUid).getBytes(), Base64.NO_WRAP);
    }

    private LongSparseArray<Boolean> getCallItemHandleMap() {
        if (mCallItemHandleMap == null) {
            mCallItemHandleMap = new LongSparseArray<>();
        }

        return mCallItemHandleMap;
    }

    /**
     * Put with literal keys does not fail in practice; if it did, the event would still be sent,
     * with whatever fields were already added.
     */
    private void onApiSuccess(int apiCode, String msg, long mid) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("msg", msg);
            jo.put("error", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMeetingSDK.onMeetingEvent(mid, apiToEvent(apiCode), jo.toString());
    }

    private Pair<Long, String> parseCallPush(String pushJson) {
        // push格式
        // {"data":"eyJpbnZpdGVDb2RlIjoiNTYyNTciLCJtaWQiOjIwMDE3NzMwODh9","id":160,"type":"call"}
        if (pushJson == null || pushJson.length() <= 0) {
            return null;
        }

        // Stays empty when the push is not valid JSON, so the type check below rejects it.
        String type = "";

        try {
            type = new JSONObject(pushJson).optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!"call".equals(type)) {
            return null;
        }

        // The returned data string is still Base64; handleCall decodes it later.
        PushData<String> data = (PushData<String>) JsonKit.fromJson(pushJson, new TypeToken<PushData<String>>() {}.getType());

        if (data == null || data.data == null) {
            return null;
        }

        return new Pair<>(data.id, data.data);
    }

    private Pair<Long, String> queryCallFromNet() {
        ResponseBean<CallItemList> response = mSomoNetApi.queryCallList();

        if (response == null || !response.isSuccess()) {
            LogKit.w("query call list fail!");
            return null;
        }

        CallItemList callItemList = response.data;

        if (callItemList == null || callItemList.callItems == null || callItemList.callItems.size() == 0) {
            LogKit.i("call list is empty");
            return null;
        }

        // Only the newest entry at index 0 is examined; if it is already processed (non-zero
        // status), no older entry is tried.
        CallItem callItem = callItemList.callItems.get(0);

        if (callItem.status != 0) {
            LogKit.i("latest call is processed, status=%d", callItem.status);
            return null;
        }

        return new Pair<>(callItem.id, callItem.data);
    }

    private void registerPushReceiver() {
        LogKit.i();

        // Dropping any earlier receiver first stops a second init from registering twice and
        // delivering each push twice.
        unregisterPushReceiver();

        // register receiver
        PushReceiver pushReceiver = new PushReceiver(mMeetingWorker);
        IntentFilter pushIntentFilter = new IntentFilter("tech.veldetor.sdk.action.CALL_REQUEST");
        mPushReceiver = pushReceiver;
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SomoVariable.getApplication().registerReceiver(pushReceiver, pushIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SomoVariable.getApplication().registerReceiver(pushReceiver, pushIntentFilter);
        }
    }

    /**
     * "" + mSomoUid in init means a null uid is sent as the text "null".
     */
    private void sendToPushSDK(String uid) {
        LogKit.i("uid=%s", uid);
        Intent mSdkIntent = new Intent();
        mSdkIntent.setAction("tech.veldetor.sdk.action.INIT");
        mSdkIntent.putExtra("uid", uid);

        try {
            // setPackage limits delivery to receivers in this app's package; any failure is logged
            // and does not stop init.
            mSdkIntent.setPackage(SomoVariable.getApplication().getPackageName());
            SomoVariable.getApplication().sendBroadcast(mSdkIntent);
        } catch (Exception e) {
            LogKit.e(e);
        }
    }

    /**
     * Stopping first keeps at most one poller alive across repeated init calls.
     */
    private void startCallPoller() {
        stopCallPoller();
        mCallPoller = new CallPoller(mSomoNetApi);
        mCallPoller.startPolling();
    }

    private void stopCallPoller() {
        if (mCallPoller != null) {
            mCallPoller.stopPolling();
            mCallPoller = null;
        }
    }

    private void unregisterPushReceiver() {
        // The null check makes this callable repeatedly and avoids unregistering a receiver that
        // was never registered, which Android rejects with an exception.
        if (mPushReceiver != null) {
            LogKit.i();
            SomoVariable.getApplication().unregisterReceiver(mPushReceiver);
            mPushReceiver = null;
        }
    }

    public void ackCall(Bundle msg) throws SomoException, JSONException {
        assertInit();

        // Missing keys fall back to callId 0, mid 0 and accept false rather than failing.
        long callId = msg.getLong("callId", 0);
        long mid = msg.getLong("mid");
        boolean accept = msg.getBoolean("accept", false);
        ResponseBean response = mSomoNetApi.ackCall(callId, mid, accept);

        if (response == null || !response.isSuccess()) {
            throw new SomoException(1, "ack call fail!");
        }

        JSONObject jo = new JSONObject();
        jo.put("error", 0);
        jo.put("msg", "ack call success");
        jo.put("accept", accept);
        // Listeners get {"error":0,"msg":...,"accept":...} under event 10002, the same code
        // apiToEvent gives for 1002.
        mMeetingSDK.onMeetingEvent(mid, 10002, jo.toString());
    }

    public void call(CallRequest callRequest, long mid, String inviteCode) throws SomoException {
        assertInit();

        if (TextUtils.isEmpty(callRequest.targetAppUid)
                && TextUtils.isEmpty(callRequest.targetSomoUid)) {
            throw new SomoException(9002, "目标UID不能为空");
        }

        if (TextUtils.isEmpty(callRequest.title) && TextUtils.isEmpty(callRequest.content)) {
            throw new SomoException(9002, "title和content不能都为空");
        }

        // Sender identity and timestamp are always overwritten from this object's values, whatever
        // the caller set.
        callRequest.appid = mAppId;
        callRequest.senderAppUid = mAppUid;
        callRequest.senderSomoUid = mSomoUid;
        callRequest.timestamp = System.currentTimeMillis();
        int meetingStatus = mMeetingSDK.getMeetingStatus();
        LogKit.i("meetingStatus=" + meetingStatus);

        // States 0, 1, 2 and 9 throw 2001, while 3, 5, 6 and 7 send the invitation; any other
        // state, for example 4, returns with no call and no event.
        switch (meetingStatus) {
            case 0:
            case 1:
            case 2:
            case 9:// 发起邀请需要先创建会话
                throw new SomoException(2001, "发起邀请需要先创建会话");
            case 3:
            case 5:
            case 6:
            case 7:
                callRequest.mid = mid;
                callRequest.code = inviteCode;
                callImpl(callRequest, mid);
                break;
            default:
                break;
        }
    }

    /**
     * Stops polling and unregisters the receiver but keeps the handled-id map; assertInit fails
     * from here on.
     */
    public void destroy() {
        mWorkerStatus = WorkerStatus.DESTROYED;
        stopCallPoller();
        unregisterPushReceiver();
    }

    public void handleCall(Bundle msgBundle) throws SomoException {
        assertInit();

        // nid and timestamp are only logged; the call data itself comes from "data".
        long nid = msgBundle.getLong("nid");
        long ts = msgBundle.getLong("timestamp");
        String pushData = msgBundle.getString("data");
        LogKit.i("nid=%d, timestamp=%d, data=%s", nid, ts, pushData);

        // 推送内容无效时从服务器查询最新的call
        Pair<Long, String> callData = parseCallPush(pushData);

        // A push that is missing, not of type "call" or has empty data falls back to the server's
        // latest pending call.
        if (callData == null || callData.second == null || callData.second.length() == 0) {
            callData = queryCallFromNet();
        }

        if (callData == null || callData.second == null || callData.second.length() == 0) {
            LogKit.i("check call fail!");
            return;
        }

        String callBody = new String(Base64.decode(callData.second, Base64.NO_WRAP));

        try {
            // Check-and-mark happens before the meeting check, so an id is recorded even if its
            // meeting is not active and will be skipped if seen again.
            boolean isHandle = isHandleCallItem(callData.first);
            LogKit.i("latest call is handle = " + isHandle);
            if (isHandle) {
                return;
            }

            // 通知给用户，交由用户处理
            JSONObject jo = new JSONObject(callBody);
            // The call id is added to the body so the listener can pass it back to ackCall as
            // callId.
            jo.put("id", callData.first);
            // A body without "mid" yields 0, which is then looked up on the server like any other
            // id.
            long mid = jo.optLong("mid");
            boolean statusOk = checkMeetingStatus(mid);
            LogKit.i("statusOk=%b, callData=%s", statusOk, callBody);
            if (statusOk) {
                mMeetingSDK.onMeetingEvent(mid, 10001, jo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before call, ackCall or handleCall, which otherwise throw 9001.
     */
    public void init() {
        mWorkerStatus = WorkerStatus.INITED;
        startCallPoller();
        registerPushReceiver();
        sendToPushSDK("" + mSomoUid);
    }

    // 判断该callItem是否已经处理过
    public boolean isHandleCallItem(long id) {
        // The first call for id 42 records it and returns false; every later call for 42 returns
        // true.
        int index = getCallItemHandleMap().indexOfKey(id);
        if (index >= 0) return true;
        getCallItemHandleMap().put(id, true);
        return false;
    }

    /** apiCode --> MeetingEvent */
    private int apiToEvent(int apiCode) {
        // Maps 4 to 10 and 1002 to 10002; any other code becomes 10000.
        int event;
        switch (apiCode) {
            case 4:
                event = 10;
                break;
            case 1002:
                event = 10002;
                break;
            default:
                event = 10000;
        }
        return event;
    }

}// end of CallLogic
