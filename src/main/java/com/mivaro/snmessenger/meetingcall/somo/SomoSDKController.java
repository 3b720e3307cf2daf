/*
 * Wraps the SomoSDK audio-session client behind static methods, each forwarding to one lazily
 * created controller instance, and turns the SDK's asynchronous callbacks into SomoEvents posted
 * on the default EventBus. initSDK must run first: it builds the SDK with an EventHandler and
 * initialises it with the app key, secret and current account uid. Until then createSession,
 * joinSession, leaveSession and toggleMic return silently, since mSomoSDK is null. Their outcomes
 * arrive later in EventHandler, which updates mInitSuccess and mIsCreateSession and starts audio
 * playback on a successful create or join. destroySDK releases the SDK and clears both flags.
 */
package com.mivaro.snmessenger.meetingcall.somo;

import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import org.greenrobot.eventbus.EventBus;

import tech.veldetor.meeting.somosdk.SessionEvent;
import tech.veldetor.meeting.somosdk.SessionEventHandler;
import tech.veldetor.meeting.somosdk.SomoSDK;

public class SomoSDKController {

    private static final String TAG = SomoSDKController.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SomoSDKController sInstance;

    private SomoSDK mSomoSDK;
    /**
     * Set true only by a successful onSessionCreate; joining a session does not set it, and only
     * destroySDK clears it.
     */
    private boolean mIsCreateSession;
    /**
     * Written by onSDKInit, so it stays false until the init callback arrives; destroySDK resets
     * it.
     */
    private boolean mInitSuccess;

    public final static String PANDA_APPKEY = "YOUR_APP_KEY";
    public final static String PANDA_APPSECRET = "YOUR_APP_SECRET";

    private SomoSDKController() {
    }

    public static void createSession() {
        getInstance().createSessionImpl();
    }

    private void createSessionImpl() {
        if (mSomoSDK == null) {
            return;
        }
        mSomoSDK.createSession();
    }

    public static void destroySDK() {
        getInstance().destroySDKImpl();
    }

    private void destroySDKImpl() {
        LogX.i(TAG, "mSomoSDK.destroy() " + mSomoSDK);
        if (mSomoSDK != null) {
            mSomoSDK.destroy();
            mSomoSDK = null;
        }
        // Flags are cleared even when no SDK exists, so getInitSDKResult and isCreateSession read
        // false afterwards.
        mInitSuccess = false;
        mIsCreateSession = false;
    }

    /**
     * Starts playback only; local capture is changed separately through toggleMic.
     */
    private void enterSession() {
        if (mSomoSDK == null) {
            return;
        }
        mSomoSDK.startAudioPlay();
    }

    public static boolean getInitSDKResult() {
        return getInstance().mInitSuccess;
    }

    /**
     * The unsynchronised first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    private static SomoSDKController getInstance() {
        if (sInstance == null) {
            synchronized (SomoSDKController.class) {
                if (sInstance == null) {
                    sInstance = new SomoSDKController();
                }
            }
        }
        return sInstance;
    }

    public static void initSDK() {
        getInstance().initSDKImpl();
    }

    private void initSDKImpl() {
        LogX.i(TAG, "mSomoSDK.init ");
        // Each call builds a new SDK and handler and assigns them to mSomoSDK; success or failure
        // comes back through onSDKInit, not from this method.
        mSomoSDK = SomoSDK.create(SnApp.getAppContext(), new EventHandler());
        mSomoSDK.init(PANDA_APPKEY, PANDA_APPSECRET, LoginAccountManager.getAccount().getUid());
    }

    public static boolean isCreateSession() {
        return getInstance().mIsCreateSession;
    }

    public static void joinSession(String id, boolean mute) {
        getInstance().joinSessionImpl(id, mute);
    }

    private void joinSessionImpl(String id, boolean mute) {
        if (mSomoSDK == null) {
            return;
        }
        // Returns at once; the join result is delivered to onSessionJoin.
        mSomoSDK.joinSession(id, mute, false);
    }

    public static void leaveSession() {
        getInstance().leaveSessionImpl();
    }

    private void leaveSessionImpl() {
        if (mSomoSDK == null) {
            return;
        }
        mSomoSDK.leaveSession();
    }

    public static void toggleMic(boolean toggle) {
        getInstance().toggleMicImpl(toggle);
    }

    private void toggleMicImpl(boolean toggle) {
        if (mSomoSDK == null) {
            return;
        }
        if (toggle) {
            // A return of 0 is taken as success; only then is SessionMicChangeEvent posted, so a
            // failed start or stop only logs a warning and subscribers keep their current mic
            // state.
            if (mSomoSDK.startAudioCapture() == 0) {
                LogX.i(TAG, "mSomoSDK.startAudioCapture ");
                EventBus.getDefault().post(new SomoEvents.SessionMicChangeEvent(true));
            } else {
                LogX.w(TAG, "mSomoSDK.startAudioCapture failed...");
            }
        } else {
            if (mSomoSDK.stopAudioCapture() == 0) {
                LogX.i(TAG, "mSomoSDK.stopAudioCapture ");
                EventBus.getDefault().post(new SomoEvents.SessionMicChangeEvent(false));
            } else {
                LogX.w(TAG, "mSomoSDK.stopAudioCapture failed...");
            }
        }
    }

    /**
     * Non-static inner class so its callbacks can write the controller's flags and call
     * enterSession; its private constructor means it is created only in initSDKImpl.
     */
    public class EventHandler extends SessionEventHandler {

        private EventHandler() {
        }

        @Override
        public void onSDKInit(SessionEvent.Init init) {
            LogX.i(TAG, "onSDKInit " + init.rescode);
            // rescode 0 means success; any other code sets the flag false and posts a failed
            // SDKInitEvent.
            if (init.rescode == 0) {
                mInitSuccess = true;
                EventBus.getDefault().post(new SomoEvents.SDKInitEvent(true));
            } else {
                mInitSuccess = false;
                EventBus.getDefault().post(new SomoEvents.SDKInitEvent(false));
            }
        }

        @Override
        public void onSessionCreate(SessionEvent.Create create) {
            if (create.rescode == 0) {
                LogX.i(TAG, "onSessionCreate success, create.somoCode = " + create.somoCode);
                // The flag and playback are set before posting, so a subscriber reacting to
                // SessionCreateEvent already sees isCreateSession true.
                mIsCreateSession = true;
                enterSession();
                EventBus.getDefault().post(new SomoEvents.SessionCreateEvent(create.somoCode, true));
            } else {
                LogX.i(TAG, "onSessionCreate failed, create.rescode = " + create.rescode);
                // No flag changes on failure; an empty id is posted with false.
                EventBus.getDefault().post(new SomoEvents.SessionCreateEvent("", false));
            }
        }

        @Override
        public void onSessionJoin(SessionEvent.Join join) {
            LogX.i(TAG, "onSessionJoin " + join.rescode);
            if (join.rescode == 0) {
                // Joining starts playback like a create but leaves mIsCreateSession as it was.
                enterSession();
                EventBus.getDefault().post(new SomoEvents.SessionJoinEvent(true));
            } else {
                EventBus.getDefault().post(new SomoEvents.SessionJoinEvent(false));
            }
        }

        @Override
        public void onSessionLeave(SessionEvent.Leave leave) {
            LogX.i(TAG, "onSessionLeave");
            EventBus.getDefault().post(new SomoEvents.SessionLeaveEvent());
        }

        @Override
        public void onSessionClose(SessionEvent.Close close) {
            LogX.i(TAG, "onSessionClose");
            EventBus.getDefault().post(new SomoEvents.SessionCloseEvent());
        }

        @Override
        public void onSessionError(SessionEvent.Error error) {
            // Errors are only logged; no event is posted, so subscribers are not told of them.
            LogX.i(TAG, "onSessionError " + error.error);
        }

        @Override
        public void onUserJoin(SessionEvent.UserJoin join) {
            LogX.i(TAG, "onUserJoin  , " + join.appUid + " , " + join.somoUid + " , " + join.mic);
            // Users without an appUid are dropped here and in onUserLeave, since their events
            // would carry no userId.
            if (TextUtils.isEmpty(join.appUid)) {
                return;
            }
            // The SDK's mic value is mapped to open when 0; for example mic 0 gives micOpen true
            // and mic 1 gives false.
            EventBus.getDefault().post(new SomoEvents.UserJoinEvent(join.appUid, join.somoUid, join.mic == 0));
        }

        @Override
        public void onUserLeave(SessionEvent.UserLeave leave) {
            LogX.i(TAG, "onUserLeave  , " + leave.appUid + " , " + leave.somoUid + ", " + leave.reason);

            if (TextUtils.isEmpty(leave.appUid)) {
                return;
            }

            // only the reasons 0, 1 and 2 are reported as a leave
            switch (leave.reason) {
                // All three cases post the same event, so subscribers cannot tell these reasons
                // apart.
                case 0:
                    EventBus.getDefault().post(new SomoEvents.UserLeaveEvent(leave.appUid));
                    break;
                case 1:
                    EventBus.getDefault().post(new SomoEvents.UserLeaveEvent(leave.appUid));
                    break;
                case 2:
                    EventBus.getDefault().post(new SomoEvents.UserLeaveEvent(leave.appUid));
                    break;
            }
        }

        @Override
        public void onUserMicChange(SessionEvent.UserMicChange change) {
            LogX.i(TAG, "onUserMicChange " + change.somoUid + " , " + change.appUid + " , " + change.mic);
            // Unlike join and leave, there is no appUid check here; the event is keyed by somoUid,
            // and mic 0 again means open.
            if (change.mic == 0) {
                EventBus.getDefault().post(new SomoEvents.UserMicChangeEvent(change.somoUid, true));
            } else {
                EventBus.getDefault().post(new SomoEvents.UserMicChangeEvent(change.somoUid, false));
            }
        }
    }
}
