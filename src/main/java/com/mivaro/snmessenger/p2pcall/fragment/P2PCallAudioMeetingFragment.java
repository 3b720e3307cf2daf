/*
 * Runs one side of a two-party audio call on a room-based media SDK, as a fragment with the peer's
 * portrait and name, a running duration timer, and mute, speaker and hang-up controls.
 * onCreateView reads the call arguments, builds the UI and requests a token on a worker thread.
 * The reply reaches mHandler, which initialises the SDK, creates a room manager wired to the two
 * listener classes, and joins the room. SDK callbacks are reposted to mUIHandler, where they drive
 * publishing, subscribing, retries and the connection state in mPPMeetingConnectorState. Hang-up,
 * remote hang-up, room closure and connection loss record the call with saveMessage and then call
 * disconnect, which leaves the room and finishes the host activity. onDestroy then releases the
 * SDK, the receiver and the event-bus registration.
 */
package com.mivaro.snmessenger.p2pcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingP2PStatusChangeRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;

public class P2PCallAudioMeetingFragment extends Fragment implements View.OnClickListener {

    /**
     * Event-bus subscriber, registered in onCreate and unregistered in onDestroy. Both handlers
     * run on the main thread and ignore events once the host activity is gone or finishing.
     */
    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Only close events with meeting type 20 and this fragment's call id are handled; any
            // other meeting is left alone.
            if (event.getMeetingType() != 20) {
                return;
            }
            if (!TextUtils.equals(event.getMeetingId(), mCallId)) {
                return;
            }
            // Sends status 6 for this call and records the call. The room is left and the activity
            // finished only when the event asks for destroy; otherwise the activity stays open
            // here.
            sendStatusChangeMessage(6);
            saveMessage();
            if (event.isDestroy()) {
                disconnect();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PStatusChangeEvent(LogicEvents.MeetingP2PStatusChangeEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            MeetingP2PStatusChangeMessageEntity entity = event.getEntity();
            if (entity == null) {
                return;
            }
            if (!TextUtils.equals(mCallId, entity.getCallId())) {
                return;
            }
            // Only status 6 from the peer for this call id is acted on; other statuses are
            // ignored. The floating window is hidden before leaving so it does not outlive the
            // call.
            if (entity.getStatus() == 6) {
                saveMessage();
                Toast.makeText(SnApp.getAppContext(), R.string.the_other_hang_up, Toast.LENGTH_SHORT).show();
                FloatWindowController.getInstance().hide();
                disconnect();
            }
        }
    }

    /**
     * Receives room and stream callbacks from the SDK. Each implemented callback reposts its work
     * to mUIHandler so fields and views are touched on that handler's thread. It checks
     * isFinishing again because the activity may finish between the post and the run.
     */
    public class MyRoomListener implements IRoomListener {

        @Override
        public void onRoomUserEnter(String userId, Integer userRole, String extra) {
        }

        @Override
        public void onRoomUserExit(String userId) {
        }

        @Override
        public void onSubscribeState(String streamId, int code, String msg) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onSubscribeState() ---- streamId = " +
                            streamId + ",code =" + code + ",msg = " + msg);
                    // Success resets the budget to RETRY_COUNT. Each failure while the budget is
                    // above zero spends one and asks the SDK to reconnect the stream. With a
                    // budget of 3, the fourth failure in a row is only logged.
                    if (code == 0) {
                        mSubscribeRetryCount = RETRY_COUNT;
                    } else if (mSubscribeRetryCount > 0){
                        mSubscribeRetryCount --;
                        mRoomManager.reconnect(streamId);
                    }
                }
            });
        }

        @Override
        public void onPublishState(boolean isAudio, int code, String msg, String streamId) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    // Same retry budget as subscribing, kept in a separate counter. Failures take
                    // it 3 to 2 to 1 to 0 with a reconnect each time, and the fourth failure in a
                    // row shows a toast asking the user to rejoin.
                    if (code == 0) {
                        mPublishRetryCount = RETRY_COUNT;
                    } else {
                        if (mPublishRetryCount > 0) {
                            mPublishRetryCount --;
                            mRoomManager.reconnect(streamId);
                        } else {
                            Toast.makeText(mActivity, R.string.failed_to_publish_please_rejoin,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onRoomUserNetwork(String userId, int netWorkQuality) {

        }

        @Override
        public void onRoomUserStatus(String userId, Integer userRole, Integer videoStatus, String extra) {

        }

        @Override
        public void onStreamStatus(String streamId, Integer audioStatus, Integer videoStatus) {

        }

        @Override
        public void onStreamUpdate(String streamId, Boolean enableAudio, Boolean enableVideo, Boolean extra) {

        }

        @Override
        public void onStreamAdd(final String streamId, final StreamInfo streamInfo) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " +
                            streamId + ",streamInfo = " + String.valueOf(streamInfo));
                    // Streams flagged as publish are this device's own. Their id is kept because
                    // muteMyAudio needs it for enableAudio. Any other stream is the peer's and
                    // gets a view and a subscription.
                    if (!streamInfo.isPublish()) {
                        String userId = streamInfo.getUserId();
                        // Keep only the part before the first underscore
                        if (userId.contains("_")) {
                            // For example, a user id of "alice_web" becomes "alice"; ids without
                            // an underscore pass through unchanged.
                            userId = userId.substring(0, userId.indexOf("_"));
                        }
                        // The remote view container is kept in a field so onStreamRemove and
                        // onDestroy can release it.
                        mFriendContainer = mLanviviaSDK.createVideoView(false, userId, streamId, 1, null);
                        mRoomManager.subscribe(streamId, false, true, mFriendContainer.getVideoView());
                        LogX.customData4AudioVideoMeeting("onStreamAdd ---- call subcribe() streamId =" + streamId +
                                ",enableVideo = " + streamInfo.isEnableVideo() +
                                ",enableAudio =" + streamInfo.isEnableAudio() +
                                ",container = " + String.valueOf(mFriendContainer));
                    } else {
                        mLocalStreamId = streamId;
                    }
                }
            });
        }

        @Override
        public void onStreamRemove(final String streamId) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamRemove() ---- streamId = " + streamId);
                    // Any removal releases the one remote container, whatever streamId it reports.
                    if (mFriendContainer != null) {
                        mFriendContainer.release();
                        mFriendContainer = null;
                    }
                }
            });
        }

        @Override
        public void onStreamAvailable(String streamId) {
        }

        @Override
        public void onStreamUnAvailable(String streamId, String reason) {
        }

        @Override
        public void onStreamStats(String streamId, StatsInfo statsInfo) {
        }
    }

    /**
     * Receives room-level status from the SDK. Like MyRoomListener, it reposts work to mUIHandler
     * and re-checks isFinishing before acting.
     */
    public class MyRoomStatusListener implements IRoomStatusListener {
        @Override
        public void onRoomError(int errorCode, String detailInfo) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    // Only error code 701109 is acted on, as a move to DISCONNECTED. Because the
                    // state starts as DISCONNECTED and changeState ignores repeats, this error
                    // does nothing before the room has been joined.
                    if (errorCode == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onFeedback(int feedbackId, String msg) {
        }

        @Override
        public void onNetWorkQuality(int netWorkQuality) {
        }

        @Override
        public void onNetMeasure(String netMeasure) {
        }

        @Override
        public void onRoomClosed(int reason) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    // The SDK closed the room, so the call is recorded and the activity finished.
                    saveMessage();
                    disconnect();
                }
            });
        }

        @Override
        public void onRoomCreateSuccess(String roomId) {
        }

        @Override
        public void onRoomJoinSuccess() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onRoomJoinSuccess() ---- call publish() " +
                            "videoSource = " + String.valueOf(mVideoSource));
                    // The local camera-type source is published only once the room is joined. The
                    // move to CONNECTED then dismisses the progress dialog and applies the audio
                    // route.
                    mRoomManager.publish(mVideoSource);
                    changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
                }
            });
        }

    }

    private static final String TAG = P2PCallAudioMeetingFragment.class.getSimpleName();
    private static final String ARGUMENT_SESSION_ID = "session_id";
    private static final String ARGUMENT_CALL_ID = "call_id";
    private static final String ARGUMENT_CALLED_JID = "call_jid";
    private static final String ARGUMENT_ROOM_KEY = "meeting_number";
    private static final String ARGUMENT_MEETING_START_TIME = "meeting_start_time";
    private static final String ARGUMENT_MEETING_CREATOR = "meeting_creator";
    /**
     * Retry budget shared by the publish and subscribe counters below; each counter is refilled on
     * its own success.
     */
    private static final int RETRY_COUNT = 3;
    private Activity mActivity;
    /**
     * Id of this device's published stream. It stays null until onStreamAdd reports a publish
     * stream.
     */
    private String mLocalStreamId;
    private String mCallId;
    private String mSessionId;
    private Chronometer mDurationTimeView;
    private String mFriendJid;
    private String mRoomId;
    private String mToken;
    private String mDomain;
    private String mConfigUrl;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private VideoContainer mFriendContainer;
    /**
     * True while the local microphone is sent; toggled by muteMyAudio and shown as the mute icon's
     * selected state.
     */
    private boolean mAudioEnable = true;
    private IconText mHangUpBtn;
    private IconText mMuteIcon;
    private TextView mMuteText;
    private IconText mLoudIcon;
    private TextView mLoudText;
    private EventBusHandler mEventBusHandler;
    /**
     * Starts as DISCONNECTED. changeState treats a repeated state as a no-op, so this initial
     * value also decides what an early error does.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    private IVideoSource mVideoSource;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * When true, pressing minimize also launches the app's launcher activity.
     */
    private boolean mIsBackgroundStart;
    private String mMeetingCreator;
    private PlayerManager mPlayerManager;
    /**
     * Wanted speaker route, kept while a headset is plugged in so it can be restored on unplug. It
     * starts false, which means the earpiece.
     */
    private boolean mSpeakerphoneOn;
    private MeetingBroadcastReceiver mMeetingReceiver;
    /**
     * Runs SDK callbacks on the looper of the thread that created the fragment.
     */
    private Handler mUIHandler = new Handler();
    private int mPublishRetryCount = RETRY_COUNT;
    private int mSubscribeRetryCount = RETRY_COUNT;
    private String mMyJid;
    /**
     * Call start on the SystemClock.elapsedRealtime clock. It is used both as the chronometer base
     * and to compute the saved call length.
     */
    private long mStartTimeMs;

    /**
     * Receives the token request's result from MeetingTokenReqRunnable. Any result dismisses the
     * progress dialog before the switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 807:
                    // The entity's email value becomes the SDK domain and its domain value becomes
                    // the cloud config URL. initPPMeeting must run before joinMeeting because it
                    // creates mRoomManager.
                    MeetingTokenEntity entity = (MeetingTokenEntity) msg.obj;
                    mToken = entity.getToken();
                    mDomain = entity.getEmail();
                    mConfigUrl = entity.getDomain();
                    initPPMeeting();
                    joinMeeting();
                    break;
                case 806:
                    // Token request failed, so the call screen closes without ever touching the
                    // SDK.
                    Toast.makeText(mActivity, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Moves to a new connection state and runs its side effects once. Asking for the current state
     * again returns early, so repeated SDK reports do not repeat toasts or disconnects.
     * DISCONNECTED and FAILURE behave the same. DISCONNECTED_UNEXPECTED also records the call and
     * leaves, with a different message.
     */
    private void changeState(MeetingTools.PPMeetingConnectorState state) {
        if (isFinishing()) {
            return;
        }

        if (mPPMeetingConnectorState == state) {
            return;
        }
        mPPMeetingConnectorState = state;
        switch (state) {
            case CONNECTING:
                showProgressDialog();
                break;
            case CONNECTED:
                dismissProgressDialog();
                handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
                break;
            case DISCONNECTED:
                dismissProgressDialog();
                Toast.makeText(mActivity, R.string.create_p2p_fail, Toast.LENGTH_SHORT).show();
                saveMessage();
                disconnect();
                break;
            case FAILURE:
                dismissProgressDialog();
                Toast.makeText(mActivity, R.string.create_p2p_fail, Toast.LENGTH_SHORT).show();
                saveMessage();
                disconnect();
                break;
            case DISCONNECTED_UNEXPECTED:
                Toast.makeText(mActivity, R.string.meeting_connect_failed, Toast.LENGTH_SHORT).show();
                saveMessage();
                disconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the SDK room, shows the suggestion screen with value 8, tells MeetingManager the
     * type-20 meeting ended, and finishes the activity. Once finish is called, isFinishing turns
     * true, so a later call, such as a room-closed callback after hang-up, returns at the guard.
     * The SDK itself is released later in onDestroy.
     */
    private void disconnect() {
        if (isFinishing()) {
            return;
        }

        LogX.d(TAG, "disconnect()");
        if (mRoomManager != null) {
            mRoomManager.exitRoom();
            LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
        }
        MeetingTools.showSuggestDialogActivity(mActivity, 8, mCallId);
        MeetingManager.getInstance().noticeMeetingFinished(20, mCallId);
        mActivity.finish();
    }

    /**
     * Clears the reference so showProgressDialog can create a fresh dialog next time.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Runs after a headset unplug. If the speaker was wanted, the route is reapplied at once;
     * otherwise it waits 200 ms. It passes false for the headset, so the stored speaker choice
     * decides the route. The runnable is posted, so mHandler's handleMessage is not involved.
     */
    private void handleDelaySpeakerphone() {
        long delayTime = mSpeakerphoneOn ? 0 : 200;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSpeakerphone(false, mSpeakerphoneOn);
            }
        }, delayTime);
    }

    /**
     * Does nothing until the state is CONNECTED, so onResume or receiver calls before joining have
     * no effect; the move to CONNECTED applies the route then. With a headset, the speaker toggle
     * is disabled and audio goes through changeToEarphone, while mSpeakerphoneOn keeps its old
     * value. Without a headset, the given choice is applied, stored and posted on the event bus.
     * Both icons are then refreshed from current state.
     */
    private void handleSpeakerphone(boolean isHeadsetConnected, boolean isSpeakerphoneOn) {
        if (mPPMeetingConnectorState != MeetingTools.PPMeetingConnectorState.CONNECTED) {
            return;
        }

        mPlayerManager.requestAudioFocus();
        if (isHeadsetConnected) {
            setLoudIconAndTextEnabled(false);
            mPlayerManager.changeToEarphone();
        } else {
            setLoudIconAndTextEnabled(true);
            if (isSpeakerphoneOn) {
                mPlayerManager.changeToSpeakerphone();
            } else {
                mPlayerManager.changeToEarphone();
            }
            mSpeakerphoneOn = isSpeakerphoneOn;

            EventBus.getDefault().post(new UiEvents.AudioMeetingChangeLoudEvent(mSpeakerphoneOn));
        }
        onOperationIconChanged(mMuteIcon, mMuteText, mAudioEnable);
        onOperationIconChanged(mLoudIcon, mLoudText, mSpeakerphoneOn);
    }

    /**
     * Sets up the SDK in order: create it, give it the token and domain, init it with the config
     * URL, create the room manager with fresh listeners, then create the camera-type source with a
     * media config built from 20. It runs only from the token-success branch of mHandler.
     */
    private void initPPMeeting() {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
        mLanviviaSDK.setToken(mToken, mDomain);
        LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
        lanviviaSDKConfig.setCloudConfigUrl(mConfigUrl);
        mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        mVideoSource = mLanviviaSDK.createVideoSource(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE,
                MeetingTools.initPPMediaConfig(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, 20));
    }

    /**
     * Fills the peer's portrait and name from SmallStaffCache. With no cache entry, the name is
     * empty and the default portrait is shown. It also wires the buttons and starts the duration
     * timer, so mStartTimeMs must already be read from the arguments.
     */
    private void initView(View view) {
        CircleView userHeaderView = (CircleView) view.findViewById(R.id.user_header);
        String userName = "";
        String portraitId = "";
        SmallStaffBean smallStaff = SmallStaffCache.get(mFriendJid);
        if (smallStaff != null) {
            portraitId = smallStaff.getPortraitId();
            userName = smallStaff.getDisplayName();
        }
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable loadingDrawable = getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(
                    userHeaderView,
                    portraitId,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120,
                    loadingDrawable,
                    errorDrawable,
                    null);
        } else {
            userHeaderView.setImageResource(R.drawable.portrait_default);
        }
        ((TextView) view.findViewById(R.id.user_name)).setText(userName);
        mDurationTimeView = (Chronometer) view.findViewById(R.id.duration);

        mHangUpBtn = (IconText) view.findViewById(R.id.hang_up);
        mHangUpBtn.setOnClickListener(this);
        View mute = view.findViewById(R.id.change_mute);
        mute.setOnClickListener(this);
        mMuteIcon = (IconText) mute.findViewById(R.id.mute_icon);
        mMuteText = (TextView) mute.findViewById(R.id.mute_text);
        View loud = view.findViewById(R.id.change_loud);
        loud.setOnClickListener(this);
        mLoudIcon = (IconText) loud.findViewById(R.id.loud_icon);
        mLoudText = (TextView) loud.findViewById(R.id.loud_text);

        TextView minimize = (IconText) view.findViewById(R.id.minimize);
        // Below API level 21 the minimize button is hidden.
        if (Build.VERSION.SDK_INT < 21){
            minimize.setVisibility(View.GONE);
        }else{
            minimize.setVisibility(View.VISIBLE);
        }

        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If MeetingManager still reports this call as the current meeting, the task is
                // sent to the back and the call stays alive; otherwise the activity just finishes.
                if (MeetingManager.getInstance()
                        .matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO, mCallId)) {
                    mActivity.moveTaskToBack(true);
                } else {
                    mActivity.finish();
                }
                if (mIsBackgroundStart) {
                    Context context = SnApp.getAppContext();
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                            EventUtils.PACKAGE_NAME);
                    startActivity(intent);
                }
            }
        });
        showDuration();
    }

    /**
     * Also true after onDetach, because mActivity is cleared there. This makes late callbacks
     * no-ops.
     */
    private boolean isFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    private boolean isMeetingCreatorMyself() {
        return TextUtils.equals(mMyJid, mMeetingCreator);
    }

    /**
     * A null or empty room id ends the call at once with a message. Otherwise the room is joined
     * with this account's uid as the user id, and success arrives in onRoomJoinSuccess.
     */
    private void joinMeeting() {
        if (TextUtils.isEmpty(mRoomId)) {
            Toast.makeText(mActivity, R.string.error_meeting_number_not_exist, Toast.LENGTH_SHORT).show();
            saveMessage();
            disconnect();
            return;
        }

        LogX.customData4AudioVideoMeeting("joinMeeting() --- call joinRoom() " +
                "userId = " + mMyJid + ",roomId =" + mRoomId);
        mRoomManager.joinRoom(mMyJid, mRoomId);
    }

    /**
     * Shows the blocking dialog first; mHandler dismisses it whatever the outcome.
     */
    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    /**
     * The host activity must implement IRequestPermission. Microphone permission is requested
     * before each toggle. On grant, the flag flips and is sent for the local stream. A denial is
     * only logged and leaves the state as it was. The toggle is skipped if the SDK has not created
     * the room manager yet.
     */
    private void muteMyAudio() {
        if (mActivity == null) {
            return;
        }
        ((IRequestPermission) mActivity).requestPermissionsIfNecessary(new String[]{
                Manifest.permission.RECORD_AUDIO
        }, new PermissionResultAction() {
            @Override
            public void onGranted() {
                if (mRoomManager == null) {
                    return;
                }

                mAudioEnable = !mAudioEnable;
                LogX.customData4AudioVideoMeeting("muteMyAudio() ---- call enableAudio() " +
                        "streamId = " + mLocalStreamId + ",audioEnable = " + mAudioEnable);
                mRoomManager.enableAudio(mLocalStreamId, mAudioEnable);
                onOperationIconChanged(mMuteIcon, mMuteText, mAudioEnable);
            }


            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
            }
        });
    }

    /**
     * Packs the call details into the arguments that onCreateView reads back. meetingStartTime
     * must be on the elapsedRealtime clock because it becomes the chronometer base.
     */
    public static P2PCallAudioMeetingFragment newInstance(String callId, String sessionId, String calledJid,
                                                        String meetingNumber, long meetingStartTime, String meetingCreator) {
        P2PCallAudioMeetingFragment fragment = new P2PCallAudioMeetingFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_CALL_ID, callId);
        args.putString(ARGUMENT_SESSION_ID, sessionId);
        args.putString(ARGUMENT_CALLED_JID, calledJid);
        args.putString(ARGUMENT_ROOM_KEY, meetingNumber);
        args.putLong(ARGUMENT_MEETING_START_TIME, meetingStartTime);
        args.putString(ARGUMENT_MEETING_CREATOR, meetingCreator);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors a toggle on both icon and label. The null guard covers calls made before initView
     * has found the views.
     */
    private void onOperationIconChanged(IconText iconText, TextView textView, boolean isChecked) {
        if (iconText == null || textView == null) {
            return;
        }
        iconText.setSelected(isChecked);
        textView.setSelected(isChecked);
    }

    /**
     * Called from onCreate. By then onAttach has set mActivity, so the receiver is registered.
     * Wired headset plug and Bluetooth connection or ACL disconnect broadcasts go to
     * MeetingBroadcastReceiver, which picks the connected or disconnected callback. It is
     * unregistered in onDestroy.
     */
    private void registerReceiver() {
        if (mActivity == null) {
            return;
        }
        mMeetingReceiver = new MeetingBroadcastReceiver() {
            @Override
            public void doHeadsetConnectedAction() {
                handleSpeakerphone(true, false);
            }

            @Override
            public void doHeadsetDisconnectAction() {
                handleDelaySpeakerphone();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mActivity.registerReceiver(mMeetingReceiver, filter);
    }

    /**
     * Length is now minus the start time on the same clock. For example, a start of 1,000,000 and
     * a now of 1,060,000 give 60,000 ms. The record always uses the CONNECTED status and the audio
     * type, and whether this user created the meeting decides its direction flag.
     */
    private void saveMessage() {
        long timeLength = SystemClock.elapsedRealtime() - getBeginTimeMs();
        Voip.saveMessage(Voip.CallStatus.CONNECTED, Voip.MediaType.audio, timeLength, isMeetingCreatorMyself(), mFriendJid);
    }

    /**
     * Sends the status change on the thread pool so the caller is not blocked.
     */
    private void sendStatusChangeMessage(int meetingP2PStatus) {
        ThreadPoolManager.execute(new MeetingP2PStatusChangeRunnable(mCallId, mSessionId, meetingP2PStatus));
    }

    private void setLoudIconAndTextEnabled(boolean enabled) {
        mLoudIcon.setEnabled(enabled);
        mLoudText.setEnabled(enabled);
    }

    /**
     * Chronometer shows elapsedRealtime minus its base, so the timer counts from the call start
     * rather than from when this screen opened.
     */
    private void showDuration() {
        mDurationTimeView.setBase(mStartTimeMs);
        mDurationTimeView.start();
    }

    /**
     * At most one dialog exists at a time. It is not cancelable, so the user cannot dismiss it
     * while the token request or join is pending.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    public long getBeginTimeMs() {
        return mStartTimeMs;
    }

    /**
     * Disables the button first so a second tap cannot repeat the steps. Then it notifies the peer
     * with status 6, records the call, and leaves.
     */
    public void hangUpCall() {
        mHangUpBtn.setEnabled(false);
        sendStatusChangeMessage(6);
        saveMessage();
        disconnect();
    }

    /**
     * Both attach overloads set mActivity. On platforms that call only the Activity version, the
     * second overload still captures the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The speaker toggle does nothing while a headset is connected; otherwise it flips the
        // stored speaker choice through handleSpeakerphone.
        switch (v.getId()) {
            case R.id.change_mute:
                muteMyAudio();
                break;
            case R.id.change_loud:
                mPlayerManager.requestAudioFocus();
                if (!mPlayerManager.isHeadsetConnected()) {
                    handleSpeakerphone(false, !mSpeakerphoneOn);
                }
                break;
            case R.id.hang_up:
                hangUpCall();
                break;
            default:
                break;
        }
    }

    /**
     * Registers the event-bus subscriber and the headset receiver before any view exists, so
     * events for this call are seen from the start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mPlayerManager = PlayerManager.getManager();
        registerReceiver();
    }

    /**
     * Reads every argument before initView and meetingTokenReq because both depend on them;
     * getArguments is set only through newInstance. The call id is saved through MeetingTools
     * while the screen is alive.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p2p_call_audio_in_meeting, null);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mCallId = getArguments().getString(ARGUMENT_CALL_ID);
        mSessionId = getArguments().getString(ARGUMENT_SESSION_ID);
        mFriendJid = getArguments().getString(ARGUMENT_CALLED_JID);
        mRoomId = getArguments().getString(ARGUMENT_ROOM_KEY);
        mStartTimeMs = getArguments().getLong(ARGUMENT_MEETING_START_TIME);
        mMeetingCreator = getArguments().getString(ARGUMENT_MEETING_CREATOR);
        MeetingTools.saveMeetingId(mCallId);

        initView(view);
        meetingTokenReq();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMyRoomListener = null;
        mMyRoomStatusListener = null;
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.releaseVideoSource(mVideoSource);
            mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("onDestroy() ---- call releaseRoomManager()," +
                    "releaseVideoSource(),uninitLanviviaSDK()");
            mRoomManager = null;
            mVideoSource = null;
            mLanviviaSDK = null;
        }
        if (mFriendContainer != null) {
            mFriendContainer.release();
            mFriendContainer = null;
        }
        if (mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mActivity != null && mMeetingReceiver != null) {
            mActivity.unregisterReceiver(mMeetingReceiver);
        }
        mPlayerManager.abandonAudioFocus();
        FloatWindowController.getInstance().hide();
        MeetingTools.saveMeetingId("");
    }

    @Override
    public void onDetach() {
        // Clearing the activity makes isFinishing true, so callbacks still queued on the handlers
        // stop at their guard.
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onPause() {
        LogX.d(TAG, "Activity onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogX.d(TAG, "Activity onResume");
        super.onResume();
        // Reapplies the audio route in case a headset changed while paused; it takes effect only
        // when CONNECTED.
        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
    }

    /**
     * Restarts the start time used by later saveMessage calls. The chronometer keeps the base it
     * got in showDuration.
     */
    public void reset() {
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Read when minimize is pressed to decide whether to also open the launcher activity.
     */
    public void setIsBackgroundStart(boolean isBackgroundStart) {
        mIsBackgroundStart = isBackgroundStart;
    }
}
