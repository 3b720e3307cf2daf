/*
 * Turns raw SDK callbacks into typed session events and delivers them to overridable hooks on the
 * main thread. onEvent parses the JSON detail into the class registered for the event code and
 * stamps VmtEvent payloads with the code, meeting id and raw JSON. It then decodes user app ids
 * from the device field and posts dispatchEvent to the main looper. Subclasses override the empty
 * on-methods, while onEvent itself is final. Heartbeat retry counts persist between events so
 * disconnection and reconnection can be reported, and setAppkey must run before user events for
 * decoding to strip the key prefix.
 */
package tech.veldetor.meeting.somosdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import androidx.annotation.Keep;

import java.util.List;

import tech.veldetor.meeting.kit.JsonKit;
import tech.veldetor.meeting.kit.LogKit;

@Keep
public abstract class SessionEventHandler implements SomoCallback {
    /**
     * Maps each code to its class; a code missing here makes parseEvent return null, and onEvent
     * then drops the event. USER_LEAVE, USER_KICK and USER_EXPIRE share UserLeave.
     */
    private SparseArray<Class<? extends SessionEvent.BaseEvent>> mEventClassMap = new SparseArray<>();
    /**
     * Bound to the main looper, so every hook runs on the UI thread regardless of which thread the
     * SDK calls onEvent from.
     */
    private Handler mUiHandler;
    private String mAppKey;
    /**
     * Retry count from the previous heartbeat; it is read and written only inside dispatchEvent,
     * and therefore only on the main thread.
     */
    private int mLastPingTryTimes;

    public SessionEventHandler() {
        mEventClassMap.put(SessionEvent.SESSION_CREATE, SessionEvent.Create.class);
        mEventClassMap.put(SessionEvent.SESSION_LEAVE, SessionEvent.Leave.class);
        mEventClassMap.put(SessionEvent.SESSION_CLOSE, SessionEvent.Close.class);
        mEventClassMap.put(SessionEvent.SESSION_JOIN, SessionEvent.Join.class);
        mEventClassMap.put(SessionEvent.SESSION_ERROR, SessionEvent.Error.class);
        mEventClassMap.put(SessionEvent.USER_JOIN, SessionEvent.UserJoin.class);
        mEventClassMap.put(SessionEvent.USER_LEAVE, SessionEvent.UserLeave.class);
        mEventClassMap.put(SessionEvent.USER_KICK, SessionEvent.UserLeave.class);
        mEventClassMap.put(SessionEvent.USER_EXPIRE, SessionEvent.UserLeave.class);
        mEventClassMap.put(SessionEvent.USER_CAMERA_CHANGE, SessionEvent.UserCameraChange.class);
        mEventClassMap.put(SessionEvent.USER_MIC_CHANGE, SessionEvent.UserMicChange.class);
        mEventClassMap.put(SessionEvent.CALL_RESP, SessionEvent.CallResp.class);
        mEventClassMap.put(SessionEvent.CALL_IN, SessionEvent.CallIn.class);
        mEventClassMap.put(SessionEvent.CALL_ACK, SessionEvent.CallAck.class);
        mEventClassMap.put(SessionEvent.ACK_CALL_RESP, SessionEvent.AckCallResp.class);
        mEventClassMap.put(SessionEvent.HEARTBEAT_EVENT, SessionEvent.HeartbeatEvent.class);
        mEventClassMap.put(SessionEvent.SDK_INIT, SessionEvent.Init.class);

        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The key's length decides how many leading characters decodeAppUid strips. Until it is set,
     * the length call throws inside decodeAppUid's try block and the raw device string is kept.
     */
    public void setAppkey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * see {@link SessionEvent#SDK_INIT}
     */
    public void onSDKInit(SessionEvent.Init event) {

    }

    /**
     * see {@link SessionEvent#SESSION_LEAVE}
     */
    public void onSessionLeave(SessionEvent.Leave event) {

    }

    /**
     * see {@link SessionEvent#SESSION_CREATE}
     */
    public void onSessionCreate(SessionEvent.Create event) {

    }

    /**
     * see {@link SessionEvent#SESSION_CLOSE}
     */
    public void onSessionClose(SessionEvent.Close event) {
    }

    /**
     * see {@link SessionEvent#SESSION_JOIN}
     */
    public void onSessionJoin(SessionEvent.Join event) {
    }

    /**
     * see {@link SessionEvent#SESSION_ERROR}
     */
    public void onSessionError(SessionEvent.Error event) {
    }

    /**
     * see {@link SessionEvent#USER_JOIN}
     */
    public void onUserJoin(SessionEvent.UserJoin event) {
    }

    /**
     * see {@link SessionEvent#USER_LEAVE}
     */
    public void onUserLeave(SessionEvent.UserLeave event) {
    }

    /**
     * see {@link SessionEvent#USER_CAMERA_CHANGE}
     */
    public void onUserCameraChange(SessionEvent.UserCameraChange event) {
    }

    /**
     * see {@link SessionEvent#USER_MIC_CHANGE}
     */
    public void onUserMicChange(SessionEvent.UserMicChange event) {
    }

    /**
     * @param state   see {@link SomoConstants.ConnectionState}
     */
    public void onConnectionStateChanged(int state, int tryRate) {
    }

    /**
     * Base64-decodes device with the default charset and drops as many leading characters as the
     * app key has; for an 8-character key and a 20-character decoded string it returns the last
     * 12. A decoded string no longer than the key, a decode error, or an unset key all return
     * device unchanged and log a warning.
     */
    private String decodeAppUid(String device) {
        try {
            byte[] decodedBytes = Base64.decode(device, Base64.NO_WRAP);
            String appUid = new String(decodedBytes);
            if (appUid.length() > mAppKey.length()) {
                return appUid.substring(mAppKey.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogKit.w("appUid is null");
        return device;
    }

    /**
     * Runs on the main thread. The cast in each case must match the class registered for that code
     * in mEventClassMap, so the two must change together. A code with no case here reaches no
     * hook.
     */
    private void dispatchEvent(final int event, final SessionEvent.BaseEvent data) {
        switch (event) {
            case SessionEvent.SDK_INIT:
                onSDKInit((SessionEvent.Init) data);
                break;
            case SessionEvent.SESSION_LEAVE:
                onSessionLeave((SessionEvent.Leave) data);
                break;
            case SessionEvent.SESSION_CREATE:
                // Create and join reset the heartbeat count, so a session's first successful
                // heartbeat does not report RECONNECTED because of failures from an earlier
                // session.
                mLastPingTryTimes = 0;
                onSessionCreate((SessionEvent.Create) data);
                break;
            case SessionEvent.SESSION_ERROR:
                onSessionError((SessionEvent.Error) data);
                break;
            case SessionEvent.SESSION_JOIN:
                mLastPingTryTimes = 0;
                handleJoinEvent((SessionEvent.Join) data);
                break;
            case SessionEvent.SESSION_CLOSE:
                onSessionClose((SessionEvent.Close) data);
                break;
            case SessionEvent.USER_JOIN:
                handleUserJoin((SessionEvent.UserJoin) data);
                break;
            case SessionEvent.USER_LEAVE:
            case SessionEvent.USER_KICK:
            case SessionEvent.USER_EXPIRE:
                onUserLeave((SessionEvent.UserLeave) data);
                break;
            case SessionEvent.USER_CAMERA_CHANGE:
                onUserCameraChange((SessionEvent.UserCameraChange) data);
                break;
            case SessionEvent.USER_MIC_CHANGE:
                onUserMicChange((SessionEvent.UserMicChange) data);
                break;
            case SessionEvent.HEARTBEAT_EVENT:
                handPingStatus((SessionEvent.HeartbeatEvent) data);
                break;
        }
    }

    /**
     * Fills appUid only when it is empty, so a value already decoded by handleUserEvent or sent in
     * the JSON is kept.
     */
    private void fixAppUid(final SessionEvent.UserEvent user) {
        if (TextUtils.isEmpty(user.appUid) && !TextUtils.isEmpty(user.device)) {
            user.appUid = decodeAppUid(user.device);
        }
    }

    /**
     * Replays each listed member as a separate onUserJoin and stamps eventType USER_JOIN. mid and
     * detail stay as the join JSON gave them, since onEvent fills only the top-level object.
     */
    private void fixUserJoin(SessionEvent.Join joinEvent) {
        if (joinEvent == null || joinEvent.getUsers() == null) {
            return;
        }
        LogKit.i("start");
        for (SessionEvent.UserJoin user : joinEvent.getUsers()) {
            // Skips the local user, matched by the uid that SomoInitializer reports.
            if (TextUtils.equals(SomoInitializer.getSomoUid(), user.somoUid)) {
                continue;
            }
            user.eventType = SessionEvent.USER_JOIN;
            handleUserJoin(user);
        }
        LogKit.i("end");
    }

    /**
     * RECONNECTED fires when the previous count was 5 or more. For example, 5 or 6 failures
     * followed by status 0 report it. DISCONNECTED fires on every failing
     * heartbeat at 5 or more tries.
     */
    private void handPingStatus(SessionEvent.HeartbeatEvent event) {
        if (event.status == 0) {
            if (mLastPingTryTimes >= 5) {
                onConnectionStateChanged(SomoConstants.ConnectionState.STATE_RECONNECTED, 0);
            }
        } else if (event.tryTimes >= 5) {
            onConnectionStateChanged(SomoConstants.ConnectionState.STATE_DISCONNECTED, 0);
        }
        // The count is stored on every heartbeat. For example, counts 5 and 6 followed by a
        // success with 0 report RECONNECTED and store 0, so a second success reports nothing.
        mLastPingTryTimes = event.tryTimes;
    }

    private void handleJoinEvent(SessionEvent.Join event) {
        // Member app ids are fixed before onSessionJoin sees the list, because onEvent's decoding
        // covers only top-level user events.
        List<SessionEvent.UserJoin> users = event.getUsers();
        if (users != null) {
            for (SessionEvent.UserJoin user : users) {
                fixAppUid(user);
            }
        }
        onSessionJoin(event);

        // Runs after onSessionJoin, so the subclass sees the session before its individual
        // members.
        fixUserJoin(event);
    }

    /**
     * Runs on the caller's thread before posting, and overwrites appUid whenever device is
     * non-empty, even if the JSON had an appUid.
     */
    private void handleUserEvent(SessionEvent.UserEvent userEvent) {
        if (userEvent != null && userEvent.device != null && userEvent.device.length() > 0) {
            userEvent.appUid = decodeAppUid(userEvent.device);
        }
    }

    private void handleUserJoin(SessionEvent.UserJoin event) {
        if (event == null) {
            return;
        }
        fixAppUid(event);
        onUserJoin(event);
    }

    /**
     * Returns null for an unregistered code or when JSON parsing throws; the exception is only
     * printed.
     */
    private SessionEvent.BaseEvent parseEvent(int event, String detail) {
        SessionEvent.BaseEvent data = null;
        Class<? extends SessionEvent.BaseEvent> clz = mEventClassMap.get(event);
        if (clz != null) {
            try {
                data = JsonKit.fromJson(detail, clz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public final void onEvent(final long mid, @SessionEvent final int event, final String detail) {
        final SessionEvent.BaseEvent eventObj = parseEvent(event, detail);
        if (eventObj == null) {
            LogKit.w("parse fail! event=%d, detail=%s", event, detail);
            return;
        }

        // Only VmtEvent payloads receive the callback's code, meeting id and raw JSON; ApiEvent
        // payloads keep only what the JSON held.
        if (eventObj instanceof SessionEvent.VmtEvent) {
            SessionEvent.VmtEvent vmtEvent = (SessionEvent.VmtEvent) eventObj;
            vmtEvent.eventType = event;
            vmtEvent.mid = mid;
            vmtEvent.detail = detail;
            if (eventObj instanceof SessionEvent.UserEvent) {
                handleUserEvent((SessionEvent.UserEvent) eventObj);
            }
        }

        LogKit.i("event->" + eventObj);

        // Parsing and stamping happen on the calling thread and only dispatch is posted, so hooks
        // receive fully prepared objects on the main thread.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(event, eventObj);
            }
        });
    }
}
