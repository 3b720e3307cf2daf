/*
 * Runs the video screen of a one-to-one call held in a room of the meeting SDK. It reads the call
 * data from the fragment arguments and requests a room token if none was given. It then creates
 * the SDK, builds the views, seeds both members' UI records and joins the room. Room callbacks are
 * posted to the main thread: a successful join publishes the camera and moves to the CONNECTED
 * state, and each remote stream added is subscribed into a video container that updates the member
 * records. Each refresh puts one member in the big view and the other in the small tile, chosen by
 * mActiveJid. Hang-up, a remote hang-up event or a room close record the call and end through
 * disconnect(), which exits the room and finishes the activity.
 */
package com.mivaro.snmessenger.p2pcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingP2PStatusChangeRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingMemberStatusView;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

public class P2PCallVideoMeetingFragment extends Fragment implements View.OnClickListener {
    private final String TAG = P2PCallVideoMeetingFragment.class.getSimpleName();

    /**
     * EventBus subscriber object, registered in onCreate and unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Host activity, set by both onAttach overloads and cleared in onDetach; the null and
     * isFinishing checks below guard callbacks that arrive after detach or while the activity is
     * closing.
     */
    private Activity mActivity;

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them;
     * a key renamed in one place must be renamed in the other.
     */
    private static final String ARGUMENT_SESSION_ID = "session_id";
    private static final String ARGUMENT_CALL_ID = "call_id";
    private static final String ARGUMENT_CALLED_JID = "call_jid";
    private static final String ARGUMENT_ROOM_ID = "meeting_number";
    private static final String ARGUMENT_MEETING_START_TIME = "meeting_start_time";
    private static final String ARGUMENT_MEETING_CREATOR = "meeting_creator";
    private static final String ARGUMENT_MEETING_TOKEN = "meeting_token";
    private static final String ARGUMENT_MEETING_DOMAIN = "meeting_domain";

    private String mSessionId;
    private String mCallId;
    private String mFriendJid;
    private String mMyJid;
    /**
     * Jid of the member shown in the big video view; it starts as the friend in onCreateView and
     * flips on each changeActiveMember.
     */
    private String mActiveJid;
    private String mRoomId;
    /**
     * Call start on the SystemClock.elapsedRealtime clock: the Chronometer uses it as its base,
     * and each call record stores elapsedRealtime minus this value.
     */
    private long mStartTimeMs;
    private String mMeetingCreator;
    private String mToken;
    private String mDomain;
    /**
     * Last state applied by changeState; because it starts as DISCONNECTED, a DISCONNECTED request
     * before any other state changes nothing.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    private String mConfigUrl;
    private ILanviviaSDK mLanviviaSDK;
    /**
     * Set together with mVideoSource in initPPMeeting and nulled together in onDestroy, so the
     * null checks on mRoomManager below also stand in for mVideoSource.
     */
    private IRoomManager mRoomManager;
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private IVideoSource mVideoSource;
    /**
     * True from onResume until onPause or disconnect; disconnect acts only while it is true, so a
     * second disconnect does nothing.
     */
    private boolean mActivityRunning;
    private ProgressBarDialogFragment mProgressDialog;

    private LinearLayout mTitleLayout;
    private LinearLayout mHandleLayout;
    private IconText mMuteIcon;
    private IconText mLoudSpeakerIcon;
    private IconText mCameraIcon;
    private TextView mMuteText;
    private TextView mLoudSpeakerText;
    private TextView mCameraText;
    private IconText mHangUpBtn;
    private Chronometer mDuration;
    private VideoContainer mLocalVideoContainer;
    /**
     * Id of the stream this device publishes, learned in onStreamAdd and passed to the room
     * manager by the mute and camera toggles.
     */
    private String mLocalStreamId;
    /**
     * Mirror flag of the local preview; flipped after each camera switch and copied to remote
     * containers when they are created.
     */
    private boolean mIsLocalStreamMirror = true;
    /**
     * Stream id to user id as reported by onStreamAdd; the first user id seen for a stream is
     * kept.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();

    /**
     * Cleared in onPause and set again in onResume; a room close that arrives while it is false is
     * queued in mCacheRunnable instead of run at once.
     */
    private boolean mIsForeground = true;
    private boolean mAudioEnable = true;
    private boolean mVideoEnable = true;
    /**
     * Work deferred while in the background; onResume runs only the last entry, and onDestroy
     * clears the list and drops it.
     */
    private LinkedList<Runnable> mCacheRunnable = new LinkedList<>();

    /**
     * UI records for this user and the friend, built in loadMemberStatus and filled with SDK
     * stream data by onInMeetingSdkStatusChange.
     */
    private VideoMeetingMemberUIInfo mMyUIInfo;
    private VideoMeetingMemberUIInfo mFriendUIInfo;

    /**
     * Handler used only for the auto-hide timer of the title and button bars.
     */
    private final Handler mUIHandler = new Handler();

    private View mRootView;
    private VideoMeetingActiveMemberStatusView mActiveVideoView;
    private VideoMeetingMemberStatusView mMemberStatusView;
    private TextView mUserName;
    private boolean mIsBackgroundStart;

    private Handler mMainHandler = new Handler();

    /**
     * Auto-hide of the bars, posted 5000 ms after they are shown; it does nothing once the
     * activity is gone or finishing.
     */
    private Runnable mHideTitleTabsRunnable = new Runnable() {
        @Override
        public void run() {
            if(null==mActivity || mActivity.isFinishing()){
                return;
            }
            hideTitleAndHandleLayout();
        }
    };

    private PlayerManager mPlayerManager;
    private HeadsetBroadcastReceiver mHeadsetReceiver;
    /**
     * Whether audio goes to the loudspeaker; reset to false on CONNECTED and flipped by the
     * speaker button.
     */
    private boolean mSpeakerphoneOn;

    /**
     * Receives the reply of MeetingTokenReqRunnable. Every message first dismisses the dialog
     * shown by meetingTokenReq. Message 807 carries a MeetingTokenEntity whose values become
     * token, domain and config URL, and then runs the same setup as onCreateView does when it
     * already holds a token; message 806 shows a failure toast and finishes.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(null==mActivity || mActivity.isFinishing()){
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 807:
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    // Order matters: initView creates the local container from the SDK made by
                    // initPPMeeting, loadMemberStatus writes into mUserName bound by initView, and
                    // joining comes last so room callbacks find views and records in place.
                    initPPMeeting();
                    initView(mRootView);
                    loadMemberStatus();
                    joinMeeting();
                    break;
                case 806:
                    Toast.makeText(mActivity, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    mActivity.finish();
                    break;
                default:
            }
        }
    };


    /**
     * Swaps which member fills the big view and which fills the small tile, and mUserName follows
     * the member moved into the big view. Example: with mActiveJid equal to the friend, the else
     * branch puts the own record in the big view, shows the own name and sets mActiveJid to
     * mMyJid.
     */
    private void changeActiveMember() {
        if (TextUtils.equals(mActiveJid,mMyJid)) {
            mActiveVideoView.update(mRoomManager, mFriendUIInfo);
            mMemberStatusView.update(mRoomManager, mMyUIInfo);

            // The name changes only when the cache holds the bean; otherwise the old name stays
            // until onAddOrUpdateSmallStaffsEvent supplies it.
            SmallStaffBean smallStaffBean = SmallStaffCache.get(mFriendJid);
            if (null!=smallStaffBean){
                mUserName.setText(smallStaffBean.getDisplayName());
            }

            mActiveJid = mFriendJid;
        } else {
            mActiveVideoView.update(mRoomManager, mMyUIInfo);
            mMemberStatusView.update(mRoomManager, mFriendUIInfo);
            SmallStaffBean smallStaffBean = SmallStaffCache.get(mMyJid);
            if (null!=smallStaffBean){
                mUserName.setText(smallStaffBean.getDisplayName());
            }
            mActiveJid = mMyJid;
        }
    }

    /**
     * Applies a connection state on the UI thread. The activity is checked before posting and
     * again inside the runnable, since it may finish in between. A repeated state is dropped, so
     * each transition's toast, dialog and audio setup happen once.
     */
    private void changeState(MeetingTools.PPMeetingConnectorState state) {

        if (null==mActivity || mActivity.isFinishing()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null==mActivity || mActivity.isFinishing()){
                    return;
                }
                if (mPPMeetingConnectorState == state) {
                    return;
                } else {
                    mPPMeetingConnectorState = state;
                }
                switch (mPPMeetingConnectorState) {
                    // Unexpected disconnect and failure both end the screen; plain DISCONNECTED
                    // has no case here and only updates the stored state.
                    case DISCONNECTED_UNEXPECTED:{
                        Toast.makeText(mActivity, R.string.meeting_connect_failed, Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                        break;
                    }
                    case FAILURE:{
                        dismissProgressDialog();
                        Toast.makeText(mActivity, R.string.create_p2p_fail, Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                        break;
                    }
                    case CONNECTING:{
                        showProgressDialog();
                        break;
                    }
                    // Speakerphone always starts off on connect, so mSpeakerphoneOn is reset to
                    // match the earpiece route and the labels are redrawn from the flags; a wired
                    // headset also disables the speaker toggle.
                    case CONNECTED:{
                        dismissProgressDialog();

                        mPlayerManager.requestAudioFocus();
                        if (mPlayerManager.isHeadsetConnected()){
                            //headphone
                            setLoudIconAndTextEnabled(false);
                        }else {
                            setLoudIconAndTextEnabled(true);
                        }

                        // The route is left as is when a Bluetooth headset is connected.
                        if (!mPlayerManager.isBluetoothHeadsetConnected()){
                            mPlayerManager.changeToEarphone();
                        }
                        mSpeakerphoneOn = false;

                        updateMuteState();
                        updateLoudState();
                        break;
                    }
                    default:
                }
            }
        });
    }

    /**
     * Exits the room and finishes the activity. Because of the mActivityRunning guard, a call
     * while paused does nothing, which is why a room close in the background is queued and
     * replayed from onResume after the flag is true again.
     */
    private void disconnect() {
        if (mActivityRunning) {
            LogX.d(TAG,"meetingActivity disconnect");
            mActivityRunning = false;
            mRoomManager.exitRoom();
            mActivity.finish();
        }
    }

    /**
     * Nulls the reference, so repeated calls are harmless and the next showProgressDialog creates
     * a fresh dialog.
     */
    private void dismissProgressDialog() {
        if(null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Hides both bars and goes full screen by adding FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS;
     * showTitleAndHandleLayout removes both flags again.
     */
    private void hideTitleAndHandleLayout(){
        mTitleLayout.setVisibility(View.GONE);
        mHandleLayout.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(attrs);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Creates the SDK with token, domain and cloud config URL, then the room manager with both
     * listeners and the camera video source. It must run before initView and joinMeeting, which
     * use mLanviviaSDK and mRoomManager.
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
                MeetingTools.initPPMediaConfig(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, 21));
    }

    /**
     * Binds views and click handlers, starts the duration clock and places the local preview
     * container in the big view. Tapping the small tile swaps the members; tapping the big view
     * toggles the bars.
     */
    private void initView(View rootView) {
        mTitleLayout = rootView.findViewById(R.id.title_layout);
        mHandleLayout = rootView.findViewById(R.id.handle_button_layout);

        mActiveVideoView = rootView.findViewById(R.id.video_view);
        mMemberStatusView = rootView.findViewById(R.id.member_view);
        mMemberStatusView.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActiveMember();
            }
        });

        mUserName = rootView.findViewById(R.id.user_name);
        mDuration = rootView.findViewById(R.id.duration);
        mMuteIcon = rootView.findViewById(R.id.mute_icon);
        mLoudSpeakerIcon = rootView.findViewById(R.id.speaker_icon);
        mCameraIcon = rootView.findViewById(R.id.camera_icon);
        mMuteText = rootView.findViewById(R.id.mute_text);
        mLoudSpeakerText = rootView.findViewById(R.id.speaker_text);
        mCameraText = rootView.findViewById(R.id.camera_text);
        IconText minimizeIcon = rootView.findViewById(R.id.minimize);

        // The minimize button is hidden below API 21.
        if (Build.VERSION.SDK_INT < 21){
            minimizeIcon.setVisibility(View.GONE);
        }else {
            minimizeIcon.setVisibility(View.VISIBLE);
        }

        minimizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MeetingManager still reports this call as the current meeting, the task
                // goes to the back so the call keeps running; otherwise the screen closes.
                if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_P2P_VIDEO,mCallId)){
                    mActivity.moveTaskToBack(true);
                }else {
                    mActivity.finish();
                }

                // When the call screen was started with the app in the background, the app's
                // launch activity is also opened.
                if (mIsBackgroundStart){
                    PackageManager packageManager = SnApp.getAppContext().getPackageManager();
                    Intent it = packageManager.getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
                    startActivity(it);
                }
            }
        });

        mMuteIcon.setOnClickListener(this);
        mLoudSpeakerIcon.setOnClickListener(this);
        mCameraIcon.setOnClickListener(this);
        rootView.findViewById(R.id.switch_camera_icon).setOnClickListener(this);
        mHangUpBtn = rootView.findViewById(R.id.finish);
        mHangUpBtn.setOnClickListener(this);

        mActiveVideoView.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleLayout.getVisibility() == View.GONE){
                    showTitleAndHandleLayout();
                }else {
                    hideTitleAndHandleLayout();
                }
            }
        });

        showDuration();

        // The local preview container gets the current mirror flag and is attached inside the big
        // view's video view.
        mLocalVideoContainer = mLanviviaSDK.createVideoView(true, mMyJid, "my local stream id", 0, null);
        mLocalVideoContainer.setMirror(mIsLocalStreamMirror);
        mActiveVideoView.getVideoView().addVideoView(mLocalVideoContainer.getVideoView());
    }

    /**
     * Result is passed to Voip.saveMessage by each of the three paths that record the call.
     */
    private boolean isMeetingCreatorMyself() {
        return TextUtils.equals(mMeetingCreator,mMyJid);
    }

    /**
     * An empty room id shows a toast and finishes instead of joining; otherwise the join result
     * arrives in MyRoomStatusListener.
     */
    private void joinMeeting() {
        if (TextUtils.isEmpty(mRoomId)){
            Toast.makeText(SnApp.getAppContext(),R.string.error_meeting_number_not_exist,Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        mRoomManager.joinRoom(mMyJid, mRoomId);

    }

    /**
     * Builds both members' records with control info (status 3, not an outside user, display name
     * when cached). The friend's name goes into mUserName because the friend starts in the big
     * view. Vcards are then requested for both jids.
     */
    private void loadMemberStatus() {
        mMyUIInfo = new VideoMeetingMemberUIInfo();
        mMyUIInfo.setJid(mMyJid);
        MeetingControlMemberInfo myControlInfo = new MeetingControlMemberInfo();
        myControlInfo.setJid(mMyJid);
        myControlInfo.setStatus(3);
        SmallStaffBean smallStaffBean1 = SmallStaffCache.get(mMyJid);
        if (null!=smallStaffBean1){
            myControlInfo.setDisplayName(smallStaffBean1.getDisplayName());
        }
        myControlInfo.setIsOutUser(false);
        mMyUIInfo.setMeetingControlMemberInfo(myControlInfo);

        mFriendUIInfo = new VideoMeetingMemberUIInfo();
        mFriendUIInfo.setJid(mFriendJid);
        MeetingControlMemberInfo friendControlInfo = new MeetingControlMemberInfo();
        friendControlInfo.setJid(mFriendJid);
        friendControlInfo.setStatus(3);
        SmallStaffBean smallStaffBean2 = SmallStaffCache.get(mFriendJid);
        if (null!=smallStaffBean2){
            mUserName.setText(smallStaffBean2.getDisplayName());
            friendControlInfo.setDisplayName(smallStaffBean2.getDisplayName());
        }
        friendControlInfo.setIsOutUser(false);
        mFriendUIInfo.setMeetingControlMemberInfo(friendControlInfo);

        ArrayList<String> vCardsList = new ArrayList<>();
        vCardsList.add(mMyJid);
        vCardsList.add(mFriendJid);
        syncVCards(vCardsList);
    }

    /**
     * Shows a non-cancelable progress dialog and runs the request on the pool; mHandler dismisses
     * the dialog on either reply.
     */
    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    /**
     * The flag is flipped first and the new value pushed to the local stream, so the label always
     * follows the flag. Example: enabled true, tap, false is sent and the label offers unmute.
     */
    private void muteMyAudio() {
        mAudioEnable = !mAudioEnable;
        boolean enable = mAudioEnable;
        mRoomManager.enableAudio(mLocalStreamId,enable);
        updateMuteState();
    }

    /**
     * Same flip-then-push order as muteMyAudio, for the camera.
     */
    private void muteMyVideo() {
        mVideoEnable = !mVideoEnable;
        boolean switchT = mVideoEnable;
        mRoomManager.enableVideo(mLocalStreamId,switchT);
        updateCameraState();
    }

    /**
     * Packs call data into arguments, which onCreateView reads back, so it is kept if the fragment
     * is recreated.
     */
    public static P2PCallVideoMeetingFragment newInstance(String callId, String sessionId, String callJid,
                                                String meetingNumber, long meetingBeginTime, String meetingCreator) {
        P2PCallVideoMeetingFragment fragment = new P2PCallVideoMeetingFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_CALL_ID, callId);
        args.putString(ARGUMENT_SESSION_ID, sessionId);
        args.putString(ARGUMENT_CALLED_JID, callJid);
        args.putString(ARGUMENT_ROOM_ID, meetingNumber);
        args.putLong(ARGUMENT_MEETING_START_TIME, meetingBeginTime);
        args.putString(ARGUMENT_MEETING_CREATOR, meetingCreator);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores SDK stream data in the record of the member userId names. Any earlier container is
     * released before the new one replaces it, and the friend's record is also marked subscribed.
     * Both views are then redrawn from mActiveJid; a userId matching neither jid changes no record
     * but still redraws.
     */
    private void onInMeetingSdkStatusChange(String userId,VideoContainer videoContainer, String cameraStreamId, boolean isOpenMicro, boolean isOpenCamera) {
        if (TextUtils.equals(userId,mMyJid)){
            if (mMyUIInfo != null) {
                MeetingSdkMemberInfo meetingSdkMemberInfo = mMyUIInfo.getMeetingSdkMemberInfo();
                if (null == meetingSdkMemberInfo){
                    meetingSdkMemberInfo = new MeetingSdkMemberInfo();
                    meetingSdkMemberInfo.setJid(userId);
                }
                VideoContainer oldVideoContainer = meetingSdkMemberInfo.getCameraContainer();
                if (null != oldVideoContainer){
                    oldVideoContainer.release();
                }
                meetingSdkMemberInfo.setCameraContainer(videoContainer);
                meetingSdkMemberInfo.setCameraStreamId(cameraStreamId);
                meetingSdkMemberInfo.setVideoEnable(isOpenCamera);
                meetingSdkMemberInfo.setAudioEnable(isOpenMicro);
                mMyUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
            }
        }

        if (TextUtils.equals(userId,mFriendJid)){
            if (mFriendUIInfo != null) {
                MeetingSdkMemberInfo meetingSdkMemberInfo = mFriendUIInfo.getMeetingSdkMemberInfo();
                if (null == meetingSdkMemberInfo){
                    meetingSdkMemberInfo = new MeetingSdkMemberInfo();
                    meetingSdkMemberInfo.setJid(userId);
                }
                VideoContainer oldVideoContainer = meetingSdkMemberInfo.getCameraContainer();
                if (null != oldVideoContainer){
                    oldVideoContainer.release();
                }
                meetingSdkMemberInfo.setCameraContainer(videoContainer);
                meetingSdkMemberInfo.setCameraStreamId(cameraStreamId);
                meetingSdkMemberInfo.setCameraSubscribed(true);
                meetingSdkMemberInfo.setVideoEnable(isOpenCamera);
                meetingSdkMemberInfo.setAudioEnable(isOpenMicro);
                mFriendUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
            }
        }

        if (TextUtils.equals(mActiveJid,mMyJid)){
            mActiveVideoView.update(mRoomManager, mMyUIInfo);
            mMemberStatusView.update(mRoomManager, mFriendUIInfo);
        }else {
            mActiveVideoView.update(mRoomManager, mFriendUIInfo);
            mMemberStatusView.update(mRoomManager, mMyUIInfo);
        }
    }

    /**
     * Flips only the local preview's mirror; remote containers keep the flag they were created
     * with.
     */
    private void onLocalStreamMirror() {
        mIsLocalStreamMirror = !mIsLocalStreamMirror;
        mLocalVideoContainer.setMirror(mIsLocalStreamMirror);
    }

    /**
     * Reports a status for this call and session on a pool thread; hang-up and the close event
     * send 6, the value onMeetingP2PStatusChangeEvent treats as the other side ending.
     */
    private void sendStatusChangeMessage(int status){
        ThreadPoolManager.execute(new MeetingP2PStatusChangeRunnable(mCallId,mSessionId,status));
    }

    private void setLoudIconAndTextEnabled(boolean isEnabled) {
        //true:内置扬声器,耳机扬声器开关可用
        if (null!=mLoudSpeakerText){
            mLoudSpeakerText.setEnabled(isEnabled);
        }
        if (null!=mLoudSpeakerIcon){
            mLoudSpeakerIcon.setEnabled(isEnabled);
        }
    }

    /**
     * Chronometer bases are on elapsedRealtime, so the clock counts from mStartTimeMs.
     */
    private void showDuration() {
        mDuration.setBase(getBeginTimeMs());
        mDuration.start();
    }

    /**
     * Creates a dialog only when none is showing, so at most one is shown.
     */
    private void showProgressDialog() {
        if(null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    /**
     * Restores the bars and window flags, then restarts the auto-hide: removing the pending
     * runnable first gives each show a full 5000 ms before hiding.
     */
    private void showTitleAndHandleLayout(){
        mTitleLayout.setVisibility(View.VISIBLE);
        mHandleLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setAttributes(attrs);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mUIHandler.removeCallbacks(mHideTitleTabsRunnable);
        mUIHandler.postDelayed(mHideTitleTabsRunnable, 5000);
    }

    /**
     * The host activity must implement IRequestPermission, or the cast throws. Camera permission
     * is asked for before switching; a denial is only logged.
     */
    private void switchMyCamera() {
        if (null==mActivity){
            return;
        }
        IRequestPermission requestPermission = (IRequestPermission)mActivity;
        requestPermission.requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA},
                new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        if (null != mRoomManager) {
                            mVideoSource.switchCamera();
                            // The mirror flag flips 500 ms after the switch; since each switch
                            // toggles it, two switches restore the starting mirror.
                            mUIHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLocalStreamMirror();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }
                });
    }

    /**
     * Requests vcards only for jids not yet synced, sending the cached version or -1 when
     * uncached. Example: own jid synced and friend uncached gives the map {friend: -1} and one
     * GetVcardsRunnable. An empty list, or all jids synced, sends nothing.
     */
    private void syncVCards(ArrayList<String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Map<String, Long> vcardRequestMap = new HashMap<>();
        for (String jid : data) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
                long version = smallStaffBean == null ? -1 : smallStaffBean.getVersion();
                vcardRequestMap.put(jid, version);
            }
        }
        if (vcardRequestMap.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(vcardRequestMap));
    }

    /**
     * Labels show what a tap will do: with video on, the text offers to close the camera.
     */
    private void updateCameraState() {
        if (!mVideoEnable){
            mCameraIcon.setText(R.string.ttf_video_camera_solid);
            mCameraText.setText(R.string.open_camera);
        }else {
            mCameraText.setText(R.string.close_camera);
            mCameraIcon.setText(R.string.ttf_close_video_camera_solid);
        }
    }

    /**
     * Same pattern: with the loudspeaker on, the text offers to cancel hands-free.
     */
    private void updateLoudState() {
        if (mSpeakerphoneOn) {
            mLoudSpeakerIcon.setText(R.string.ttf_audio_solid);
            mLoudSpeakerText.setText(R.string.cancel_hands_free);
        } else {
            mLoudSpeakerIcon.setText(R.string.ttf_voice_solid);
            mLoudSpeakerText.setText(R.string.hands_free);
        }
    }

    /**
     * With audio enabled the label offers mute; with audio off it offers unmute.
     */
    private void updateMuteState() {
        if (mAudioEnable){
            mMuteIcon.setText(R.string.ttf_not_record_solid);
            mMuteText.setText(R.string.mute);
        }else {
            mMuteIcon.setText(R.string.ttf_audio_solid);
            mMuteText.setText(R.string.unmute);
        }
    }

    public long getBeginTimeMs(){
        return mStartTimeMs;
    }

    /**
     * The button is disabled first so repeat taps cannot repeat the hang-up. Then it reports
     * status 6, saves the call with its length, tells MeetingManager and disconnects. Example:
     * start 120000 and now 180000 save 60000 ms.
     */
    public void hangUpCall() {
        mHangUpBtn.setEnabled(false);
        sendStatusChangeMessage(6);
        long currentTime = SystemClock.elapsedRealtime();
        long timeMillis = currentTime - getBeginTimeMs();
        Voip.saveMessage(Voip.CallStatus.CONNECTED, Voip.MediaType.video, timeMillis,isMeetingCreatorMyself(),mFriendJid);
        MeetingManager.getInstance().noticeMeetingFinished(MeetingTools.getP2PMeetingCreateLocalType(1),mCallId);
        disconnect();
    }

    /**
     * Stores the host alongside onAttach(Context), so mActivity is set whichever overload the
     * platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * The speaker tap is ignored while a wired headset is plugged in; otherwise route and flag
     * change together before the label is redrawn.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_camera_icon:{
                switchMyCamera();
                break;
            }
            case R.id.camera_icon:{
                muteMyVideo();
                break;
            }
            case R.id.mute_icon:{
                muteMyAudio();
                break;
            }
            case R.id.finish:{
                hangUpCall();
                break;
            }
            case R.id.speaker_icon:{
                if (mPlayerManager.isHeadsetConnected()){
                    return;
                }
                if (mSpeakerphoneOn){
                    mPlayerManager.changeToEarphone();
                    mSpeakerphoneOn = false;
                }else {
                    mPlayerManager.changeToSpeakerphone();
                    mSpeakerphoneOn = true;
                }
                updateLoudState();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Registers the event subscriber and the headset and Bluetooth receiver; the receiver is
     * registered only when attached, and onDestroy unregisters it under the same check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        mPlayerManager = PlayerManager.getManager();
        if (null != mActivity){
            mHeadsetReceiver = new HeadsetBroadcastReceiver();
            IntentFilter filter=new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            mActivity.registerReceiver(mHeadsetReceiver, filter);
        }
    }

    /**
     * Reads arguments and takes the own jid from the logged-in account. With an empty token, setup
     * waits for mHandler's token reply; otherwise it runs at once in the same order as there.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_p2p_call_video_in_meeting, null);
        mMyJid = LoginAccountManager.getAccount().getUid();

        Bundle arguments = getArguments();
        mCallId = arguments.getString(ARGUMENT_CALL_ID);
        mSessionId = arguments.getString(ARGUMENT_SESSION_ID);
        mFriendJid = arguments.getString(ARGUMENT_CALLED_JID);
        mRoomId = arguments.getString(ARGUMENT_ROOM_ID);
        mStartTimeMs = arguments.getLong(ARGUMENT_MEETING_START_TIME);
        mMeetingCreator = arguments.getString(ARGUMENT_MEETING_CREATOR);
        mToken = arguments.getString(ARGUMENT_MEETING_TOKEN);
        mDomain = arguments.getString(ARGUMENT_MEETING_DOMAIN);

        // The saved meeting id marks this call as active until onDestroy resets it.
        MeetingTools.saveMeetingId(mCallId);

        // The friend starts in the big view.
        mActiveJid = mFriendJid;

        if (TextUtils.isEmpty(mToken)){
            meetingTokenReq();
        }else {
            initPPMeeting();
            initView(mRootView);
            loadMemberStatus();
            joinMeeting();
        }
        return mRootView;
    }

    /**
     * Tears down: unregisters subscribers, releases the video source before the room manager,
     * uninitializes the SDK, drops queued runnables, hides the float window and gives up audio
     * focus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

        if (null!=mActivity && null!= mHeadsetReceiver){
            mActivity.unregisterReceiver(mHeadsetReceiver);
        }

        mMyRoomListener = null;
        mMyRoomStatusListener = null;
        mActivityRunning = false;
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseVideoSource(mVideoSource);
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.uninitLanviviaSDK();
            mLanviviaSDK = null;
            mRoomManager = null;
            mVideoSource = null;
        }
        if (mLocalVideoContainer != null) {
            mLocalVideoContainer = null;
        }

        if (mCacheRunnable != null) {
            mCacheRunnable.clear();
            mCacheRunnable = null;
        }
        FloatWindowController.getInstance().hide();
        mPlayerManager.abandonAudioFocus();
        MeetingTools.saveMeetingId("");
    }

    /**
     * Clearing mActivity here is what the null checks on it elsewhere rely on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Stops the camera preview; the mRoomManager check covers the time before the token arrives,
     * when the SDK objects do not exist yet.
     */
    @Override
    public void onPause() {
        super.onPause();
        mActivityRunning = false;
        mIsForeground = false;
        LogX.d(TAG,"Activity onPause");
        if (null != mRoomManager) {
            mVideoSource.stopPreview();
        }
    }

    /**
     * Only after returning from the background does it replay the last queued runnable. It runs
     * after mActivityRunning is set true, so a queued disconnect passes its guard.
     */
    @Override
    public void onResume() {
        super.onResume();
        mActivityRunning = true;
        if (!mIsForeground) {
            mIsForeground = true;
            if (null!=mCacheRunnable && !mCacheRunnable.isEmpty()) {
                LogX.d(TAG,"get runnbale from cacheList");
                mActivity.runOnUiThread(mCacheRunnable.getLast());
            }
        }
        LogX.d(TAG,"Activity onResume");
        if (null != mRoomManager) {
            mVideoSource.startPreview();
        }
    }

    /**
     * Set by the caller before the screen shows; read by the minimize button.
     */
    public void setIsBackgroundStart(boolean isBackgroundStart) {
        mIsBackgroundStart = isBackgroundStart;
    }

    /**
     * Room-level callbacks; those that act post to mMainHandler so state and views change on the
     * thread that created the fragment.
     */
    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {}

        @Override
        public void onRoomCreateSuccess(String s) {
        }

        @Override
        public void onRoomJoinSuccess() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Publishing waits for a successful join. The CONNECTED state dismisses the
                    // progress dialog and sets up audio.
                    mRoomManager.publish(mVideoSource);
                    changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
                    mVideoSource.startPreview();
                }
            });
        }

        /**
         * Room closed: records DISCONNECTED, then disconnects now in the foreground or queues the
         * disconnect for onResume.
         */
        @Override
        public void onRoomClosed(int i) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeState(MeetingTools.PPMeetingConnectorState.DISCONNECTED);
                    if (mIsForeground) {
                        disconnect();
                    } else {
                        mCacheRunnable.add(new Runnable() {
                            @Override
                            public void run() {
                                disconnect();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFeedback(int i, String s) {
        }

        /**
         * Only error 701109 is acted on, by setting DISCONNECTED, which shows nothing and does not
         * end the call; other codes are ignored.
         */
        @Override
        public void onRoomError(int errorCode, String error) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(errorCode == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onNetWorkQuality(int quality) {
        }

        @Override
        public void onNetMeasure(String message) {
        }
    }

    /**
     * EventBus subscribers, each delivered on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * Does nothing before initView binds mUserName. The loop stops at the active member, so
         * beanList holds at most that jid, and the views redraw only when the event contained the
         * active member.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            if (null == mUserName) {
                return;
            }
            List<SmallStaffBean> smallStaffs = event.getStaffs();
            ArrayList<String> beanList = new ArrayList<>();
            for (SmallStaffBean smallStaffBean:smallStaffs){
                if (TextUtils.equals(smallStaffBean.getJid(),mActiveJid)){
                    mUserName.setText(smallStaffBean.getDisplayName());
                    beanList.add(smallStaffBean.getJid());
                    break;
                }
            }
            if (beanList.contains(mMyJid)||beanList.contains(mFriendJid)) {
                if (TextUtils.equals(mActiveJid,mMyJid)) {
                    mMemberStatusView.update(mRoomManager, mFriendUIInfo);
                    mActiveVideoView.update(mRoomManager, mMyUIInfo);
                } else {
                    mMemberStatusView.update(mRoomManager, mMyUIInfo);
                    mActiveVideoView.update(mRoomManager, mFriendUIInfo);
                }
            }
        }

        /**
         * Handles a close from outside the screen, only for meeting type 21 and this call id. It
         * reports status and records the call but does not exit the room; it finishes the activity
         * only when the event asks to destroy.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            if (null==mActivity || mActivity.isFinishing()){
                return;
            }
            if (event.getMeetingType() != 21){
                return;
            }
            if (TextUtils.equals(event.getMeetingId(), mCallId)) {
                sendStatusChangeMessage(6);
                long currentTime = SystemClock.elapsedRealtime();
                long timeMillis = currentTime - getBeginTimeMs();
                Voip.saveMessage(Voip.CallStatus.CONNECTED, Voip.MediaType.video, timeMillis,isMeetingCreatorMyself(),mFriendJid);
                if(event.isDestroy()) {
                    mActivity.finish();
                }
            }
        }

        /**
         * The other side's status 6 for this call id ends the call here: record, toast, notify
         * MeetingManager with type 21, hide the float window and disconnect.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PStatusChangeEvent(LogicEvents.MeetingP2PStatusChangeEvent event){
            if (null==mActivity || mActivity.isFinishing()){
                return;
            }
            MeetingP2PStatusChangeMessageEntity meetingP2PStatusChangeEvent = event.getEntity();
            if (meetingP2PStatusChangeEvent!= null && TextUtils.equals(mCallId, meetingP2PStatusChangeEvent.getCallId())
                    && meetingP2PStatusChangeEvent.getStatus() == 6){
                long currentTime = SystemClock.elapsedRealtime();
                long timeMillis = currentTime - getBeginTimeMs();
                Voip.saveMessage(Voip.CallStatus.CONNECTED, Voip.MediaType.video, timeMillis,isMeetingCreatorMyself(),mFriendJid);
                Toast.makeText(mActivity, R.string.the_other_hang_up, Toast.LENGTH_SHORT).show();
                MeetingManager.getInstance().noticeMeetingFinished(21,mCallId);
                FloatWindowController.getInstance().hide();
                disconnect();
            }
        }
    }

    /**
     * Stream-level callbacks; only onStreamAdd changes state, the others log or do nothing.
     */
    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {}

        @Override
        public void onPublishState(boolean b, int i, String s, String s1) {
        }

        @Override
        public void onSubscribeState(String s, int i, String s1) {
        }

        @Override
        public void onStreamAvailable(String s) {
        }

        @Override
        public void onStreamUnAvailable(String s, String s1) {
        }

        /**
         * On the main thread, remembers the stream's owner. A stream not published by this device
         * gets a container, is subscribed with audio and video into it and is recorded with mic
         * and camera open; the own published stream only has its id kept.
         */
        @Override
        public void onStreamAdd(String streamId, StreamInfo streamInfo) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!mStreamUserMap.containsKey(streamId)) {
                        mStreamUserMap.put(streamId, streamInfo.getUserId());
                    }
                    if (!streamInfo.isPublish()) {
                        String userId =  streamInfo.getUserId();
                        // The user id is cut at the first underscore so it can be compared with
                        // mMyJid and mFriendJid; "u1_tab" becomes "u1", and ids without an
                        // underscore stay as they are.
                        if(userId.contains("_")) {
                            userId = userId.substring(0,userId.indexOf("_"));
                        }
                        VideoContainer container = mLanviviaSDK.createVideoView(true, userId, streamId, 1, null);
                        container.setMirror(mIsLocalStreamMirror);
                        container.getVideoView().setImageViewGone();
                        mRoomManager.subscribe(streamId, true, true, container.getVideoView());
                        onInMeetingSdkStatusChange(userId, container, streamId, true, true);
                    } else {
                        mLocalStreamId = streamId;
                    }
                }
            });
        }

        @Override
        public void onStreamUpdate(String s, Boolean aBoolean, Boolean aBoolean1, Boolean aBoolean2) {
        }

        @Override
        public void onStreamStatus(String s, Integer integer, Integer integer1) {
        }

        @Override
        public void onStreamStats(String s, StatsInfo statsInfo) {

        }

        @Override
        public void onRoomUserEnter(String s, Integer integer, String s1) {
            LogX.d(TAG,"MyRoomListener - onRoomUserEnter() userId" + s);
        }

        @Override
        public void onRoomUserExit(String s) {
            LogX.d(TAG,"MyRoomListener - onRoomUserExit() userId" + s);
        }

        @Override
        public void onRoomUserStatus(String s, Integer integer, Integer integer1, String s1) {

        }

        @Override
        public void onStreamRemove(String s) {
        }

        @Override
        public void onRoomUserNetwork(String s, int i) {

        }
    }

    /**
     * Keeps the speaker toggle in step with headsets. For Bluetooth, a connected state that
     * PlayerManager confirms disables the toggle; any other state enables it and reapplies the
     * route from mSpeakerphoneOn. For wired, state 1 (plugged) disables it and anything else
     * enables it, without changing the route.
     */
    public class HeadsetBroadcastReceiver extends BroadcastReceiver {
        private HeadsetBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED,action)){
                // A missing extra yields -1 and takes the else branch.
                int state = intent .getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (state == BluetoothAdapter.STATE_CONNECTED && mPlayerManager.isBluetoothHeadsetConnected()) {
                    setLoudIconAndTextEnabled(false);
                }else {
                    setLoudIconAndTextEnabled(true);
                    if (mSpeakerphoneOn){
                        mPlayerManager.changeToSpeakerphone();
                    }else {
                        mPlayerManager.changeToEarphone();
                    }
                }
            }else  if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)){
                int state = intent.getIntExtra("state", -1);
                if (state == 1) {
                    setLoudIconAndTextEnabled(false);
                } else {
                    setLoudIconAndTextEnabled(true);
                }
            }
        }
    }

    /**
     * Takes the host from getActivity rather than the context argument.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * Flag-only variant: it updates audio and video enable without touching containers or the
     * subscribed mark, then redraws both views the same way as the other overload.
     */
    private void onInMeetingSdkStatusChange(String userId,boolean isOpenMicro, boolean isOpenCamera) {
        if (TextUtils.equals(userId,mMyJid)){
            if (mMyUIInfo != null) {
                MeetingSdkMemberInfo meetingSdkMemberInfo = mMyUIInfo.getMeetingSdkMemberInfo();
                if (null == meetingSdkMemberInfo){
                    meetingSdkMemberInfo = new MeetingSdkMemberInfo();
                    meetingSdkMemberInfo.setJid(userId);
                }
                meetingSdkMemberInfo.setVideoEnable(isOpenCamera);
                meetingSdkMemberInfo.setAudioEnable(isOpenMicro);
                mMyUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
            }
        }

        if (TextUtils.equals(userId,mFriendJid)){
            if (mFriendUIInfo != null) {
                MeetingSdkMemberInfo meetingSdkMemberInfo = mFriendUIInfo.getMeetingSdkMemberInfo();
                if (null == meetingSdkMemberInfo){
                    meetingSdkMemberInfo = new MeetingSdkMemberInfo();
                    meetingSdkMemberInfo.setJid(userId);
                }
                meetingSdkMemberInfo.setVideoEnable(isOpenCamera);
                meetingSdkMemberInfo.setAudioEnable(isOpenMicro);
                mFriendUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
            }
        }

        if (TextUtils.equals(mActiveJid,mMyJid)){
            mActiveVideoView.update(mRoomManager, mMyUIInfo);
            mMemberStatusView.update(mRoomManager, mFriendUIInfo);
        }else {
            mActiveVideoView.update(mRoomManager, mFriendUIInfo);
            mMemberStatusView.update(mRoomManager, mMyUIInfo);
        }
    }
}
