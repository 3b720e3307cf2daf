package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentCallbacks;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.CustomPhoneStateListener;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMemberHorizontalAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingChatFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;
import android.os.Message;
import android.widget.Toast;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import android.content.Intent;
import android.view.ViewGroup;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.util.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.MeetingDismissReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingLockReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import com.mivaro.snmessenger.businessunit.StartPreMeetingRoomRunnable;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.ViewParent;
import androidx.annotation.NonNull;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.gestureview.GestureViewBinder;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.widget.IMMenu;
import java.util.Iterator;
import java.util.Map;
import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.businessunit.MeetingChangeHostReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingPasswordSettingReqRunnable;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.MeetingInfoPopupWindow;
import beldavia.sdk.MediaConfig;
import android.content.Context;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.view.KeyEvent;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.logic.events.MemberSelectEvents;
import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomStatusListener;
import com.mivaro.imengine.FunctionManager;
import beldavia.sdk.bean.StatsInfo;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {

    private static final String TAG = AudioMeetingActivity.class.getSimpleName();
    /**
     * Subscriber object registered on the default EventBus in initData and unregistered in
     * onDestroy; its methods receive the meeting broadcasts on the main thread.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Small frame (mini_share_view) that hosts the remote shared-screen video. It is visible only
     * while refreshShareStreamView has a non-empty stream id, and it is emptied when the
     * full-screen share fragment is opened.
     */
    private FrameLayout mVideoView;
    //顶部信息
    private RelativeLayout mTitleLayout;
    /**
     * Text and icon for this device's network quality, filled in by onStreamStatus key 1 when the
     * MEETING-NETWORK-CHECK-MY function is enabled; tapping the text shows a hint only while
     * isMeetingNetPoor is set.
     */
    private TextView mSignalStatus;
    private IconText mSignalIcon;
    private View mUpperLayout;
    /**
     * Popup of extra actions, rebuilt on every tap of btn_show_more. mHandler's lock and free-talk
     * success cases edit buttons inside this pad, and the pad exists only after btn_show_more has
     * been tapped.
     */
    private MeetingOperatePad mMeetingOperatePad;
    //聊天输入框布局
    private MeetingChatInputLayout mMeetingChatInputLayout;

    /**
     * Bottom toolbar. It is visible on the member tab and hidden on the chat tab, where the chat
     * input bar takes its place.
     */
    private View mOperateLayout;
    /**
     * Banner shown while this device shares its own screen, switched by onScreenShareChanged.
     */
    private View mSharingTextLayout;
    private boolean mHasCustomCall;//是否有自定义操作
    //所有成员视图的fragment
    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;
    /**
     * Chat fragment, created once in initMeetingChatFragment and shown by selectChatTab.
     */
    private MeetingChatFragment mMeetingChatFragment;
    //分享视图的fragment
    private AudioMeetingShareFragment mAudioMeetingShareFragment;
    /**
     * Horizontal strip of members whose audio is enabled, backed by mActiveMemberJids for order
     * and mActiveSpeakingOns for the speaking mark.
     */
    private RecyclerView mMembersRecyclerView;
    /**
     * The adapter is given mActiveMemberJids and mActiveSpeakingOns directly, so those collections
     * are changed in place and followed by notifyDataSetChanged rather than replaced with new
     * objects.
     */
    private MeetingMemberHorizontalAdapter mRecyclerAdapter;
    //用于判断从哪个fragment切入共享画面用
    private Fragment mLastFragment;
    //成员加入提示信息
    private ListView mMemberJoinTipListView;
    /**
     * Adapter over mJoinTipList; mJoinTipListViewGoneRunnable clears that list each time the tip
     * view hides.
     */
    private MemberJoinTipAdapter mMemberJoinTipAdapter;

    //底部工具栏
    private LinearLayout mScreenShareLayout;
    /**
     * Microphone button. Its icon and selected state follow mOpenMicrophone and are set in
     * onStreamUpdate for this user and after each successful publish.
     */
    private IconText mMicBtn;
    private TextView mMicTv;
    /**
     * Opens the full-screen share fragment; refreshShareStreamView shows it only while a remote
     * share is displayed.
     */
    private IconText mZoomBtn;
    /**
     * Speaker button. handleSpeakerphone disables it while a headset forces earpiece output and
     * enables it again otherwise.
     */
    private IconText mSpeakerBtn;
    private TextView mSpeakerTv;
    private IconText mScreenShareBtn;
    private IconText mInviteBtn;
    private IconText mMoreBtn;
    private LinearLayout mMoreLayout;

    /**
     * Control status per jid. Values written here: 3 on a join or an accepted call answer, 0 on an
     * invite, 4 and 2 from other call answers, Integer.MIN_VALUE on exit, plus whatever the server
     * sends in the meeting record and status-change broadcasts. createMemberUIInfo copies the
     * value into the UI entry, using 0 for jids not in the map.
     */
    private HashMap<String, Integer> mMembersStatusMap;
    //标记横竖屏
    private boolean mIsLandscape;
    /**
     * From the launch intent; when true, firstInviteMember opens LargeRoomMemberSelectActivity
     * with mode 3 instead of RoomMemberSelectActivity with mode 1.
     */
    private boolean mIsLargeRoom;

    /**
     * Receiver for headset plug and Bluetooth connection changes, registered in registerReceiver
     * and unregistered in onDestroy.
     */
    private MeetingBroadcastReceiver mMeetingReceiver;
    /**
     * Phone-call watcher created in registerPhoneStateListener. It records whether a call is
     * active in mHasCustomCall and restores the audio route on hang-up; onDestroy calls
     * clearListen on it.
     */
    private CustomPhoneStateListener mCustomPhoneStateListener;

    /**
     * Lets the lower panel slide over the upper area. initScrollLayout recomputes its maximum
     * offset at start and on every configuration change.
     */
    private ScrollLayout mScrollLayout;
    //记录连接状态
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    /**
     * Tip entries shown in mMemberJoinTipListView; refreshJoinTipListView appends to it and the
     * hide runnable empties it, with the adapter notified each time.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();//加入房间的成员姓名集合
    //活跃用户的userid
    private List<String> mActiveMemberJids = new ArrayList<>();

    //活跃用户的userid
    private HashSet<String> mActiveSpeakingOns = new HashSet<>();

    /**
     * Latest server meeting record, set by the info and join responses. It stays null until one
     * arrives, which is why many request methods and broadcast handlers return early on null.
     */
    private MeetingInfoEntity mMeetingInfoEntity;
    /**
     * Force flag from the launch intent, passed to the first join request only; later retries set
     * force explicitly.
     */
    private boolean mIsForce;
    /**
     * Meeting creation time from the record. Together with mServerTimestamp and mLocalTimestamp it
     * gives the meeting age shown by the chronometer and by the float window.
     */
    private long mCreateTime;
    /**
     * Set to true in setMeetingInfo and handed to the float window when the screen is minimised.
     */
    private boolean mIsMeetingStarted;
    /**
     * When true, leaving with back or the back arrow also starts the app's launch activity, so the
     * user lands in the app rather than wherever the meeting was opened from.
     */
    private boolean mIsBackgroundStart;
    /**
     * Server time that came with the last info or join response.
     */
    private long mServerTimestamp;
    /**
     * Device wall-clock time taken when setMeetingInfo ran; the difference to now ages
     * mServerTimestamp.
     */
    private long mLocalTimestamp;


    /**
     * SDK instance, created in initPPMeeting after the token response and released in
     * releaseResource; it is null before the token arrives and after release.
     */
    private ILanviviaSDK mLanviviaSDK;
    /**
     * Room handle from the SDK. It is null until initPPMeeting and again after releaseResource,
     * which is why every room callback checks it before touching state.
     */
    private IRoomManager mRoomManager;
    /**
     * Camera-type source created next to the room manager, published in onRoomJoinSuccess and
     * released in releaseResource.
     */
    private IVideoSource mVideoSource;
    /**
     * Screen-capture source that exists only while this device shares; created from the capture
     * result (request 1097) and released and cleared by stopShareScreen.
     */
    private IVideoSource mShareScreenSource;

    private FragmentManager mFragmentManager;

    /**
     * Last loudspeaker choice that was applied. It changes only when handleSpeakerphone applies a
     * non-forced route while connected, so a headset forcing the earpiece leaves it intact for
     * later restoring.
     */
    private boolean mSpeakerphoneOn;

    /**
     * Taken from the token response's email field and passed to setToken, except for the
     * important-audio type.
     */
    private String mDomain;
    /**
     * Meeting subject from the intent or the record; createMeeting falls back to a default that
     * contains the user's display name.
     */
    private String mSubjectStr;
    /**
     * SDK room key. It comes from the intent, from onRoomCreateSuccess, or from the meeting
     * record, and joinMeeting refuses to run with an empty one.
     */
    private String mRoomKey;
    /**
     * Owner jid from the meeting record, replaced on a transfer broadcast; sortMemberList always
     * places it first in mJids.
     */
    private String mOwner;
    /**
     * The default 10 matches the intent default; the type is compared with MeetingTools constants
     * to pick strings, the SDK domain and which meeting the manager treats as current.
     */
    private int mMeetingLocalType = 10;//会议类型
    /**
     * Joint host jids. Insertion order is kept, so sortMemberList lists hosts in the order they
     * became hosts; the owner is removed from the set on a transfer.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();


    /**
     * Display order of members: owner first, then hosts, then the rest. sortMemberList rebuilds it
     * in place, and the member fragment was given this same list object.
     */
    private ArrayList<String> mJids = new ArrayList<>();


    /**
     * Uid of the logged-in account, compared with owner, host, sender and stream user ids
     * throughout.
     */
    private String mMyJid;

    private RelativeLayout mRootLayout;
    /**
     * Member ids in the order the server gave them; sortMemberList orders them into mJids and
     * refreshOpenMicView walks them for non-talkers.
     */
    private ArrayList<String> mMemberIds = new ArrayList<>();

    /**
     * Chat session id from the "sid" extra. When set, the creator's first invite picks from that
     * session's members instead of the general picker.
     */
    private String mSessionId;
    private String mToken;
    /**
     * Server meeting id that every request runnable is keyed by. It can change when another
     * meeting is chosen in showInMeetingDialog or a new intent carries a different id.
     */
    private String mMeetingId;

    /**
     * From the intent. While true and this user owns the meeting, firstInviteMember opens a picker
     * and the first successful publish opens the microphone; onPublishState then clears it.
     */
    private boolean mIsCreatorFirstJoin;


    //语音会议-房间成员管理相关
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>();
    /**
     * UI state per jid, read by the member fragment, which holds this same map. Entries are
     * rebuilt whole by createMemberUIInfo or patched by the SDK callbacks for microphone, share
     * and signal state.
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    /**
     * Stream id to user id, filled in onStreamAdd. Later stream callbacks receive only a stream id
     * and look the user up here; releaseResource clears it and sets it to null.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    /**
     * Remaining resubscribe attempts per remote stream. It is set to 3 when a stream is added and
     * after each successful subscribe, and onSubscribeState reconnects while the count is above
     * zero.
     */
    private HashMap<String, Integer> mSubscribeRetryMap = new HashMap<>();
    /**
     * Remote shared-screen stream currently displayed; empty or null when no share is shown.
     */
    private String mShareStreamId;
    /**
     * Stream id of this device's published non-screen stream; every enableAudio call for the local
     * microphone uses it.
     */
    private String mLocalStreamId;
    /**
     * Stream id of this device's published screen share. Non-null means sharing: stopShareScreen
     * needs it and the float window is told whether it is set.
     */
    private String mLocalShareStreamId;
    /**
     * Caption for the full-screen share fragment, built in onStreamAdd from the sharer's cached
     * name or, when no card is cached, the user id.
     */
    private String mShareUserName;
    /**
     * SDK view container for the remote share, created in onStreamAdd and released when the share
     * stops or the SDK is released.
     */
    private VideoContainer mShareVideoContainer;
    /**
     * Stream info per member. onStreamAdd stores it under the user id, so it is keyed by jid; its
     * size is the first number of the member count, and its enable-audio flags decide who appears
     * in the open-mic strip.
     */
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>();
    /**
     * Local microphone state as last reported by onStreamUpdate. initPPMeeting sets it to false
     * before the room is joined.
     */
    private boolean mOpenMicrophone = true;
    /**
     * UI entry of the member whose share is being tracked; posted on EventBus on each change and
     * read back through getShareMemberInfo.
     */
    private AudioMeetingMemberUIInfo mShareMemberInfo;
    /**
     * Stays true until another user enters the SDK room. While true the owner's invites play the
     * calling tone, and it also decides whether the feedback prompt appears when the room closes.
     */
    private boolean mNobodyEnterRoom = true;
    /**
     * Publish retries left after a failure; reset to 3 on each successful publish.
     */
    private int mPublishRetryCount = 3;
    private static final int RETRY_COUNT = 3;
    /**
     * The three SDK listeners are kept as fields so releaseResource can drop them together with
     * the room manager.
     */
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private MyFirstFrameListener mMyFirstFrameListener = null;

    /**
     * MeetingJoinHandler built in initData. Join, reconnect and pre-room start runnables report to
     * it, and it answers through the IMeetingJoinCallback given there.
     */
    private Handler mMeetingJoinHandler;
    /**
     * Configuration callback registered only while this device shares its screen, to tell the
     * capture source about rotation.
     */
    private ComponentCallbacks mComponentCallback;

    /**
     * Handler bound to the thread that constructs the activity; SDK callbacks post runnables here
     * so all state changes happen on the UI thread.
     */
    private Handler mMainHandler = new Handler();

    /**
     * Chronometer started by showDuration once the room is connected.
     */
    private Chronometer mDurationTimeView;
    /**
     * True until the first successful publish, or until the server reports that the room key does
     * not exist. While true, info and join responses fetch a token, IM reconnect events are
     * ignored, and finishOrFinishUI closes the page without exiting a room.
     */
    private boolean mFirstJoin = true;
    /**
     * Set when this device's network is reported poor; tapping the signal text then shows a hint
     * to switch networks.
     */
    private boolean isMeetingNetPoor = false;
    /**
     * Set just before the recall-all invite so the next invite broadcast result shows the recall
     * toast, then cleared so it shows once.
     */
    private boolean mOneClickCall = false;
    private boolean mIsJoinNewMeeting;//增加本地会议，和正在进行的会议是同一个会议时，不在重复通知销毁Activity
    private boolean mNeedJoin;//标记是否需要加入会议

    /**
     * Pre-selected members from the intent, handed to the first general picker and then set to
     * null so later pickers start empty.
     */
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    /**
     * Members chosen before the meeting was created; when present, the creator's first invite
     * shows SimpleSelectMemberActivity with them instead of the general picker.
     */
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    // 根据大小会议来进行醒目提示，true:显示醒目提示；
    private boolean mIsMemberJoinPrompt = false;

    /**
     * True when members may open their own microphones. The owner and joint hosts are not limited
     * by it in muteLocalMicrophone.
     */
    private boolean mFreeTalk = true;
    //个人水印--水印内容自定义当前登录人名字 true:展示;
    private boolean mWatermark = true;
    /**
     * One blocking progress dialog. showProgressDialog creates it only when absent,
     * dismissProgressDialog clears it, and every mHandler message dismisses it before its case
     * runs.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Watermark drawn over a remote share; refreshWatermarkView shows it only while a remote share
     * is on screen.
     */
    private WatermarkView mWatermarkView;
    /**
     * Cloud config URL for the SDK, taken from the token response's domain field.
     */
    private String mConfigUrl;

    /**
     * Non-null while the unmute request dialog is showing, so repeated requests do not stack
     * dialogs; its dismiss listener sets it back to null.
     */
    private CustomDialogFragment mUnmuteDialog = null;

    /**
     * Lock state. It is loaded from the record, toggled when this user's lock request succeeds,
     * and set from other users' lock broadcasts.
     */
    private boolean mMeetingLocked;

    /**
     * Set when the server reports the room key does not exist. The token result then creates a
     * room, and the following info response joins it and clears the flag.
     */
    private boolean mIsNeedCreate = false;
    /**
     * Unread dot on the chat tab, shown by new chat messages while another tab is selected and
     * hidden by selectChatTab.
     */
    private ImageView mRedPoint;
    private View mMemberTab;
    private View mChatTab;
    private TextView mSubject;
    private TextView mMemberSizeText;

    /**
     * Target of an accepted new-meeting call. These four values are posted as StartNewMeetingEvent
     * from onDestroy when mIsJoinNewMeeting is set.
     */
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingRoomType;
    private int mNewMeetingMode;


    /**
     * Hides and empties the join tip list. It is posted after each tip and when scrolling stops,
     * and removed when a tip arrives or scrolling starts, so the list stays up while it is being
     * used.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Subject shown in the upper area; refreshShareStreamView hides it while the remote share view
     * is up.
     */
    private TextView mMeetingSubject;
    private PlayerManager mPlayerManager;

    /**
     * Receives the SDK's first-frame notice for the remote share view. Only a frame for the stream
     * still held in mShareStreamId marks the sharer as subscribed and no longer connecting.
     */
    public class MyFirstFrameListener implements OnFirstFrameListener {

        private MyFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(final String streamId) {
            // Frames that arrive after finishing has begun are dropped.
            if (isFinishing()) {
                return;
            }
            // A late frame from a share that has since been replaced or stopped is ignored.
            if (!TextUtils.equals(streamId, mShareStreamId)) {
                return;
            }
            // The stream map gives the sharer's user id; updateShareMemberInfo then posts the new
            // state.
            String userName = mStreamUserMap.get(streamId);
            updateShareMemberInfo(userName, true, false);
        }
    }


    /**
     * Main-thread handler that receives the request runnables' results, chosen by the message
     * code. Each message first dismisses the progress dialog, since most requests show one, and
     * nothing runs once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            switch (msg.what) {
                case 807://获取会议session
                    // The token response carries the SDK token, the value passed to setToken (its
                    // email field) and the config URL (its domain field); initPPMeeting needs all
                    // three, so it runs before the room is created or joined.
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    initPPMeeting();
                    // When the room key was reported absent, a room is created first and
                    // onRoomCreateSuccess later posts its key. Otherwise the known room is joined
                    // right away and the creator is offered the invite picker.
                    if (mIsNeedCreate) {
                        createMeeting();
                    } else {
                        // 加入会议
                        joinMeeting();
                        firstInviteMember();
                    }
                    break;
                case 806://获取会议session失败
                    Toast.makeText(SnApp.getAppContext(), R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    finish();
                    break;
                case 804://创建会议
                    // The new room key is sent to the server by the pre-meeting start request,
                    // which reports to mMeetingJoinHandler; its success callback fetches the
                    // meeting record, whose arrival joins the room.
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 567://获取会议信息
                    // A dismissed meeting leaves through finishUI without applying the record.
                    MeetingInfoRspEntity meetingInfoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = meetingInfoRspEntity.getMeetingInfoEntity();
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT)
                                .show();
                        finishUI();
                        break;
                    }
                    // Paired with the local clock in setMeetingInfo so the meeting age can be
                    // computed later.
                    mServerTimestamp = meetingInfoRspEntity.getTimestamp();
                    setMeetingInfo();
                    // On the first pass the SDK has not been set up yet, so a token is needed.
                    if (mFirstJoin) {
                        meetingTokenReq();
                    }
                    // Coming back from a room creation: the room now exists, so it is joined here,
                    // and the flag is cleared so later info responses do not join again.
                    if (mIsNeedCreate) {
                        mIsNeedCreate = false;
                        joinMeeting();
                        firstInviteMember();
                    }
                    break;
                case 566://获取会议信息
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_info_req_fail, Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    // finishOrFinishUI closes the page directly when no room was ever entered.
                    finishOrFinishUI();
                    break;
                case 564://解散会议
                    // Dismiss succeeded: the SDK room is closed for everyone, then this user
                    // leaves.
                    mRoomManager.dismissRoom();
                    finishUI();
                    break;
                case 561://锁定或者解锁会议
                    // The response carries no lock state, so the flag is toggled; both callers of
                    // meetingLockReq ask for the opposite of mMeetingLocked, so a toggle matches
                    // the request.
                    mMeetingLocked = !mMeetingLocked;

                    OperateButtonData lockMeetingDataEntity = mMeetingOperatePad.getDataByNameId(R.string.lock);
                    OperateButtonData shareMeetingDataEntity = mMeetingOperatePad.getDataByNameId(R.string.share);
                    // Locked shows the solid lock icon with state 0 and hides the share button;
                    // unlocked shows the open icon with state 1 and shows share again.
                    if (mMeetingLocked) {
                        lockMeetingDataEntity.setIcon(R.string.ttf_meeting_locked_solid);
                        lockMeetingDataEntity.setState(0);
                        Toast.makeText(AudioMeetingActivity.this, R.string.locked_meeting_need_host_invite, Toast.LENGTH_SHORT).show();
                        shareMeetingDataEntity.setVisibility(false);
                    } else {
                        lockMeetingDataEntity.setIcon(R.string.ttf_meeting_unlock);
                        lockMeetingDataEntity.setState(1);
                        Toast.makeText(AudioMeetingActivity.this, R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                        shareMeetingDataEntity.setVisibility(true);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();

                    break;
                case 562:
                    // arg1 tells whether the failed request was a lock (1) or an unlock; the
                    // generic failure text depends on it.
                    boolean isLockMeetingRequest = (msg.arg1 == 1);
                    ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                    switch (errorEntity.getCode()) {
                        case 1001://没有权限
                            Toast.makeText(AudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008://会议id不存在？
                            Toast.makeText(AudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            if (isLockMeetingRequest) {
                                Toast.makeText(AudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                case 560:
                    isLockMeetingRequest = (msg.arg1 == 1);
                    if (isLockMeetingRequest) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 565:
                    errorEntity = (ErrorEntity) msg.obj;
                    // The default branch sits before two cases; Java switch matching does not
                    // depend on branch order, so 1008 and 1009 still reach their own branches,
                    // both of which leave the meeting.
                    switch (errorEntity.getCode()) {
                        case 1001:
                            Toast.makeText(AudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            Toast.makeText(AudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008:
                            Toast.makeText(AudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT)
                                    .show();
                            finishUI();
                            break;
                        case 1009:
                            finishUI();
                            break;
                    }
                    break;
                case 563:
                    Toast.makeText(AudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 822:
                    Toast.makeText(AudioMeetingActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
                case 569:
                    // Only the member count text is refreshed for this result.
                    refreshMemberSizeUI();
                    break;
                case 598://会议人数达上限
                    Toast.makeText(AudioMeetingActivity.this, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 100://网络连接失败
                    Toast.makeText(AudioMeetingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 575:
                    //邀请成员（广播）
                    MeetingInviteMessageEntity meetingInviteMessageEntity = (MeetingInviteMessageEntity) msg.obj;
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(AudioMeetingActivity.this, R.string.have_been_recalled_non_members, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 574:
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1083://设置会议密码 （广播）
                    MeetingPasswordSettingMessageEntity meetingPasswordSettingMessageEntity = (MeetingPasswordSettingMessageEntity) msg.obj;
                    // Keeps the cached record's password current so the settings screen opens with
                    // it.
                    mMeetingInfoEntity.setPassword(meetingPasswordSettingMessageEntity.getPassword());
                    break;
                case 995://不允许打开麦克风
                    // Same toggle pattern as the lock case, since the request asked for the
                    // opposite of mFreeTalk. Free talk allowed shows the outline icon with state
                    // 1; forbidden shows the solid icon with state 0.
                    mFreeTalk = !mFreeTalk;
                    OperateButtonData freeTalkDataEntity = mMeetingOperatePad.getDataByNameId(R.string.forbid_open_mic);
                    if (mFreeTalk) {
                        freeTalkDataEntity.setIcon(R.string.ttf_meeting_mic_off);
                        freeTalkDataEntity.setState(1);
                        Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_SHORT).show();
                    } else {
                        freeTalkDataEntity.setIcon(R.string.ttf_meeting_mic_off_solid);
                        freeTalkDataEntity.setState(0);
                        Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_SHORT).show();
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 974:
                    MeetingChangeHostMessageEntity changeHostMessageEntity = (MeetingChangeHostMessageEntity) msg.obj;
                    // Either id may be empty. A non-empty add joins mJointHostIds and a non-empty
                    // remove leaves it; the list is then re-sorted so the member moves into or out
                    // of the host block.
                    String addHostId = changeHostMessageEntity.getAddHostId();
                    String removeHostId = changeHostMessageEntity.getRemoveHostId();
                    if (!TextUtils.isEmpty(addHostId)) {
                        mJointHostIds.add(addHostId);
                        Toast.makeText(AudioMeetingActivity.this, R.string.change_host_success, Toast.LENGTH_SHORT).show();
                    }
                    if (!TextUtils.isEmpty(removeHostId)) {
                        mJointHostIds.remove(removeHostId);
                        Toast.makeText(AudioMeetingActivity.this, R.string.cancel_host_success, Toast.LENGTH_SHORT).show();
                    }
                    sortMemberList();
                    break;
                case 973:
                    Toast.makeText(AudioMeetingActivity.this, R.string.change_host_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1073://分享会议id
                    GetMeetingShareLinkEntity getMeetingShareLinkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    // Time range: begin date and time, then "-" and either the end time alone when
                    // both fall on the same day or the full end date and time otherwise; an
                    // endDate of 0 or less adds no end. Example: a same-day 09:00 to 10:30 meeting
                    // gives "<date> 09:00-10:30".
                    long beginDate = getMeetingShareLinkEntity.getBeginDate();
                    long endDate = getMeetingShareLinkEntity.getEndDate();
                    StringBuffer timeStr = new StringBuffer(SessionTool.formatTimestamp2Date(beginDate, "yyyy/MM/dd"));
                    timeStr.append(" ")
                            .append(SessionTool.formatTimestamp2Date(beginDate, "HH:mm"));
                    if (endDate > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginDate, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd"))) {
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endDate, "HH:mm"));
                        } else {
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    // Only the two audio types put a type name into the invite text; any other
                    // type leaves it empty.
                    String listConfType = "";
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                        listConfType = getString(R.string.audio_meeting);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                        listConfType = getString(R.string.important_voice_conference);
                    }
                    // Invite text: type line, subject, time, meeting number, link prompt and the
                    // link itself, one per line; it goes to the clipboard.
                    StringBuffer sb = new StringBuffer();
                    sb.append(getString(R.string.format_invite_you_join_meeting, listConfType))
                            .append("\n")
                            .append(getString(R.string.format_subject, getMeetingShareLinkEntity.getSubject()))
                            .append("\n")
                            .append(getString(R.string.format_time, timeStr))
                            .append("\n")
                            .append(getString(R.string.format_meeting_number, getMeetingShareLinkEntity.getMeetingNumber()))
                            .append("\n")
                            .append(getString(R.string.click_link_to_join_meeting))
                            .append("：")
                            .append("\n")
                            .append(getMeetingShareLinkEntity.getLinkUrl());
                    SysApplication.copyToClipboard(sb.toString());
                    Toast.makeText(AudioMeetingActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 675:
                    //成功收到静音全员（广播)
                    MeetingMuteAudioMessageEntity meetingMuteAudioMessageEntity = (MeetingMuteAudioMessageEntity) msg.obj;
                    // An empty mute user id means everyone was muted; a mute of one member shows
                    // nothing here.
                    String muteUserId = meetingMuteAudioMessageEntity.getMuteUserId();
                    if (TextUtils.isEmpty(muteUserId)) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.mute_all_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 676:
                    LogX.d(TAG, "muteAudioFail");
                    // obj is a Boolean telling whether the failed request was a mute-all; failures
                    // for a single member stay silent.
                    boolean isMuteAll = (boolean) msg.obj;
                    if (isMuteAll) {
                        Toast.makeText(SnApp.getAppContext(), R.string.fail_to_operate, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加参会人员
     */
    private void addMember() {
        // Remaining capacity is the maximum size minus current members. Example: with room for 50
        // and 48 members, up to 2 can be picked; with 50 members it is 0 and the picker is
        // refused.
        if (MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size() <= 0) {
            Toast.makeText(this, getString(R.string.the_meeting_member_has_reached_the_celling), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Tags the selection with this class name. onActivityResult has no case for request 1013;
        // the picks reach onMemberSelectEvent, which only handles selections carrying this tag.
        MemberSelectEventManager.getInstance().setSelectFrom(AudioMeetingActivity.class.getSimpleName());
        SelectParamsEntity selectParamsEntity = new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members))
                .setMaxCount(MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size())
                .setSelectedStaffs(mExtraSelectedMemberList)
                .setExceptJids(mJids)
                .setShowChooseGroupChatView(true)
                .setSelectFrom(1)
                .create();
        startActivityForResult(MemberSelectIntentFactory.create(this, selectParamsEntity), 1013);
        // The pre-selection applies to the first general picker only.
        mExtraSelectedMemberList = null;
        //成员选择期间阻止悬浮窗
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    /**
     * Applies a connector state on mHandler's thread. A repeated state is ignored, and the new
     * state is stored even when the activity is already finishing, so later calls compare against
     * it.
     */
    private void changeState(final MeetingTools.PPMeetingConnectorState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPPMeetingConnectorState == state) {
                    return;
                }
                mPPMeetingConnectorState = state;
                if (AudioMeetingActivity.this.isFinishing()) {
                    return;
                }
                switch (mPPMeetingConnectorState) {
                    // DISCONNECTED leaves through finishUI; FAILURE toasts and finishes without
                    // exiting the room; DISCONNECTED_UNEXPECTED tells the server and shows a
                    // dialog whose only button leaves; CONNECTED starts the timer and applies the
                    // audio route.
                    case DISCONNECTED:
                        finishUI();
                        break;
                    case FAILURE:
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        finish();
                        break;
                    case DISCONNECTED_UNEXPECTED:
                        meetingExitReq();
                        showErrorDialog(getResources().getString(R.string.meeting_connect_failed));
                        break;
                    case CONNECTED: // 连接成功 界面显示
                        showDuration();
                        // Runs after the state is stored as CONNECTED, so handleSpeakerphone's
                        // connected check passes; with a headset the earpiece is forced, otherwise
                        // the loudspeaker is turned on.
                        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 创建会议请求
     */
    private void createMeeting() {
        // The subject comes from the record when one was loaded, else from the intent; an empty
        // subject gets a default built from this user's display name. The SDK answers through
        // onRoomCreateSuccess.
        if (mMeetingInfoEntity != null) {
            mSubjectStr = mMeetingInfoEntity.getSubject();
        }
        if (TextUtils.isEmpty(mSubjectStr)) {
            mSubjectStr = getString(R.string.format_audio_meeting_default_subject, SmallStaffCache.get(mMyJid).getDisplayName());
        }
        mRoomManager.createRoom(mMyJid, mSubjectStr, false);
    }

    /**
     * Builds a fresh UI entry from two sources: sdkJoined is whether the jid has an entry in
     * mAudioMap, and the control status comes from mMembersStatusMap, 0 when the jid is unknown.
     * The microphone flag is copied only when both maps know the jid; otherwise it is not set on
     * the new entry.
     */
    private AudioMeetingMemberUIInfo createMemberUIInfo(String jid) {
        AudioMeetingMemberUIInfo memberUIInfo = new AudioMeetingMemberUIInfo();
        memberUIInfo.setJid(jid);
        memberUIInfo.setSdkJoined(mAudioMap.containsKey(jid));
        if (mMembersStatusMap.containsKey(jid)) {
            memberUIInfo.setControlStatus(mMembersStatusMap.get(jid));
            if (mAudioMap.containsKey(jid)) {
                memberUIInfo.setSdkOpenMicrophone(mAudioMap.get(jid).isEnableAudio());
            }
        } else {
            memberUIInfo.setControlStatus(0);
        }
        return memberUIInfo;
    }

    /**
     * Clearing the field lets the next showProgressDialog create a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void finishOrFinishUI() {
        // before the first join the room was never entered, so just close the page
        if (mFirstJoin) {
            finish();
        } else {
            finishUI();
        }
    }

    /**
     * The meeting manager is told first, even when already finishing. With a room manager, the
     * progress dialog stays up while the SDK exits the room, and onRoomClosed finishes the
     * activity; without one the page finishes at once.
     */
    private void finishUI() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
        if (isFinishing()) {
            return;
        }
        if (mRoomManager != null) {
            showProgressDialog();
            mRoomManager.exitRoom();
            LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
        } else {
            finish();
        }
    }

    /**
     * Owner-only first invite, run only while mIsCreatorFirstJoin is set. With more than one
     * member the calling tone plays. Without a chat session it shows the pre-chosen members or the
     * general picker; with a session it opens the room picker limited to that session and to the
     * remaining capacity.
     */
    private void firstInviteMember() {
        if (!TextUtils.equals(mMyJid, mOwner)) {
            // 只让发起者进行第一次邀请
            return;
        }
        if (mIsCreatorFirstJoin) {
                if (mJids.size() > 1) {
                    //加入多人音频界面后的提示音
                    mPlayerManager.play(R.raw.dududu, true);
                }
            if (TextUtils.isEmpty(mSessionId)) {
                if (mToMembersToShowList != null && !mToMembersToShowList.isEmpty()) {
                    // 会议开始后在当前界面显示创建会议选中的成员
                    showMemberSelectActivity();
                } else {
                    addMember();
                }

            } else {

                // Same capacity rule as addMember; current members are also passed so the picker
                // leaves them out.
                int maxSize = MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size();

                Intent intent = new Intent(AudioMeetingActivity.this, mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                /**
                 * 在已有的群组中邀请成员，需要传入群组id
                 */
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                /**
                 * 选择成员的人数限制
                 */
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, maxSize);
                /**
                 * 邀请成员时，排除目标人员
                 */
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mJids);
                intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                // The result returns as request 1047, where the chosen members are invited.
                AudioMeetingActivity.this.startActivityForResult(intent, 1047);
                // Blocks the float window while the picker is on top, as addMember does.
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    /**
     * Reapplies the saved route after a headset disconnect: 200 ms later when the loudspeaker was
     * off, at once when it was on. The earpiece is never forced from here.
     */
    private void handleDelaySpeakerphone() {
        long delaytime = mSpeakerphoneOn == false ? 200 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSpeakerphone(false, mSpeakerphoneOn);
            }
        }, delaytime);
    }

    /**
     * Does nothing unless connected. forceEarPhone wins: it disables the speaker button and routes
     * to the earpiece without touching mSpeakerphoneOn, so the saved choice can be restored later.
     * Otherwise speakerOn picks the route, toasts when showTips is set, stores the choice and
     * posts AudioMeetingChangeLoudEvent so other views match.
     */
    private void handleSpeakerphone(boolean forceEarPhone, boolean speakerOn, boolean showTips) {
        if (mPPMeetingConnectorState == MeetingTools.PPMeetingConnectorState.CONNECTED) {
            LogX.i(TAG, "handleSpeakerphone speakerOn = " + speakerOn + ", HeadsetConnected is = " + mPlayerManager.isHeadsetConnected());
            mPlayerManager.requestAudioFocus();
            if (forceEarPhone) {
                mSpeakerBtn.setEnabled(false);
                onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
                mPlayerManager.changeToEarphone();
            } else {
                mSpeakerBtn.setEnabled(true);
                if (speakerOn) {
                    onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_loud_speaker_open_solid, true);
                    mPlayerManager.changeToSpeakerphone();
                    if (showTips) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.handsfree_is_on, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
                    mPlayerManager.changeToEarphone();
                    if (showTips) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.handsfree_is_off, Toast.LENGTH_SHORT).show();
                    }
                }
                mSpeakerphoneOn = speakerOn;
                EventBus.getDefault().post(new UiEvents.AudioMeetingChangeLoudEvent(mSpeakerphoneOn));
            }
        }
    }

    /**
     * Runs once audio recording is granted. It reads the launch extras, registers the EventBus
     * subscriber, builds views and listeners, creates the join handler, then sends either a join
     * request or, when mNeedJoin is false, an info request. Views are built before the requests
     * because their results update those views.
     */
    private void initData() {
        mPlayerManager = PlayerManager.getManager();
        mFragmentManager = getFragmentManager();
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mSubjectStr = intent.getStringExtra(EventUtils.EXTRA_SUBJECT);
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 10);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mRoomKey = intent.getStringExtra(EventUtils.EXTRA_ROOM_KEY);
        mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        mIsLargeRoom = intent.getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        // The session id uses a plain "sid" key, unlike the other extras.
        mSessionId = intent.getStringExtra("sid");
        mIsCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mMembersStatusMap = new HashMap<>();
        // Saved here; onDestroy saves an empty id in its place.
        MeetingTools.saveMeetingId(mMeetingId);
        initView();
        registerReceiver();
        registerPhoneStateListener();
        // Each callback handles one join outcome: most end in finishUI or finishOrFinishUI,
        // several retry the join with the force flag, and success applies the returned record.
        mMeetingJoinHandler = new MeetingJoinHandler(this, new IMeetingJoinCallback() {
            @Override
            public void onByMobileNotSupport() {
                finishUI();
            }

            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onExceedMaxLimit() {
                finishOrFinishUI();
            }

            @Override
            public void onExistsOtherLiving(Message message) {
                // The object is cast through ErrorEntity to the live-meeting error type; its type
                // goes through getLiveMeetingLocalType before the dialog uses it.
                ErrorEntity errorEntity = (ErrorEntity) message.obj;
                MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
            }

            @Override
            public void onExistsOtherMeeting(Message message) {
                MeetingExistOtherRealTimeMeetingErrorEntity entity = (MeetingExistOtherRealTimeMeetingErrorEntity) message.obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(entity.getType(), entity.getMode(), entity.getRoomType()), entity.getMeetingId());
            }

            @Override
            public void onExistsOtherP2P(Message message) {
                showInCallDialog();
            }

            @Override
            public void onExistsSameMeeting(Message message) {
                showKickOtherDeviceDialog();
            }

            @Override
            public void onIdNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onJoinExceedLimit() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }

            @Override
            public void onJoinReqFailed() {
                finishUI();
            }

            @Override
            public void onJoinReqSuccess(Message message) {
                mMembersStatusMap.put(mMyJid, 3);
                MeetingJoinRspMessageEntity entity = (MeetingJoinRspMessageEntity) message.obj;
                // The join response carries the full record and server time, applied the same way
                // as an info response; a token is fetched only on the first join.
                mMeetingInfoEntity = entity.getMeetingInfoEntity();
                mServerTimestamp = entity.getTimestamp();
                setMeetingInfo();
                if (mFirstJoin) {
                    meetingTokenReq();
                }
            }

            @Override
            public void onMaxUser() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingDismissed() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingInProgress() {
                // The server reports the meeting in progress, so the join is sent again with the
                // force flag set.
                meetingJoinReq(true);
            }

            @Override
            public void onMeetingIsLiving() {
                finishUI();
            }

            @Override
            public void onMeetingLocked() {
                finishOrFinishUI();
            }

            @Override
            public void onMemberExists(Message message) {
                // When this user is already a member, the record is fetched instead of joining
                // again.
                meetingInfoReq();
            }

            @Override
            public void onNetworkError() {
                finishUI();
            }

            @Override
            public void onNumberNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onPreUnStart() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }

            @Override
            public void onRoomKeyNotExist() {
                // The server reports no room for the key: the room is marked for creation and
                // mFirstJoin is cleared, which keeps the later info response from asking for a
                // second token; the token result then creates the room.
                mIsNeedCreate = true;
                mFirstJoin = false;
                meetingTokenReq();
            }

            @Override
            public void onStartPreFailed() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                AudioMeetingActivity.this.finish();
            }

            @Override
            public void onStartPreSuccess() {
                // After the pre-room start, the info response joins the created room because
                // mIsNeedCreate is still set.
                meetingInfoReq();
            }

            @Override
            public void onPasswordError(String message) {
            }

            @Override
            public void onPreCancel() {
            }
        });
        if (mNeedJoin) {
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
    }

    /**
     * Creates the chat fragment once and links it with the input bar: sends go from the bar to the
     * fragment, a new message lights the unread dot unless the chat tab is selected, and the
     * fragment can close the bar's emoji panel.
     */
    private void initMeetingChatFragment() {
        if (mMeetingChatFragment == null) {
            mMeetingChatFragment = MeetingChatFragment.newInstance(mMeetingId);
            mMeetingChatFragment.setOnReceiveNewMessage(new MeetingChatFragment.OnReceiveNewMessage() {
                @Override
                public void onReceive() {
                    // show the unread mark while the chat tab is not selected
                    if (!mChatTab.isSelected()) {
                        mRedPoint.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (mMeetingChatInputLayout != null) {
                mMeetingChatInputLayout.setOnSendMessageClickListener(mMeetingChatFragment);
                mMeetingChatFragment.setHideEmojiViewListener(new MeetingChatFragment.OnHideEmojiViewListener() {
                    @Override
                    public void hideEmojiView() {
                        mMeetingChatInputLayout.hideEmojiView();
                    }
                });
            }
        }
    }

    /**
     * Creates the SDK, sets the token, initialises it with the config URL, then creates the room
     * manager with both listeners and a camera-type source. It must run after the token response
     * and before createMeeting or joinMeeting, which use mRoomManager.
     */
    private void initPPMeeting() {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(AudioMeetingActivity.this);
        // The important-audio type passes a fixed domain string instead of mDomain.
        mLanviviaSDK.setToken(mToken,mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO?"rtc-domain-placeholder":mDomain);
        LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
        lanviviaSDKConfig.setCloudConfigUrl(mConfigUrl);
        mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mMyFirstFrameListener = new MyFirstFrameListener();

        // The local microphone starts closed; the first successful publish opens it only on a
        // creator's first join.
        mOpenMicrophone = false;
        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        VIDEO_SOURCE_TYPE mediaType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE;
        mVideoSource = mLanviviaSDK.createVideoSource(mediaType, MeetingTools.initPPMediaConfig(mediaType, 10));
        // The log masks a non-empty token with asterisks.
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): token =" + (TextUtils.isEmpty(mToken) ? mToken : "******") + ",domain=" + mDomain + ",type=" + mediaType);
    }

    /**
     * Sizes the upper area from the screen width: a pad uses its current width, a phone the
     * shorter side. Callers pass a Configuration orientation, where 2 is ORIENTATION_LANDSCAPE, so
     * a landscape pad gets width/16*7 and everything else width/16*9.
     */
    private void initScrollLayout(int type) {
        int screenWidth;
        if (DisplayUtils.isPad()) {
            screenWidth = DisplayUtils.getDisplayWidth();
        } else {
            screenWidth = Math.min(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth());
        }
        // Integer division drops the remainder before multiplying: a 1080 px wide phone gives
        // 1080/16 = 67, then 67*9 = 603 px. The scroll layout may then slide by that height minus
        // the title bar height.
        ViewGroup.LayoutParams params = mUpperLayout.getLayoutParams();
        /*
         * on a pad, meeting type 2 uses a 16:7 upper area instead of 16:9.
         */
        if (DisplayUtils.isPad() && type == 2) {
            params.height = screenWidth / 16 * 7;
        } else {
            params.height = screenWidth / 16 * 9;
        }
        mUpperLayout.setLayoutParams(params);

        mScrollLayout.setMaxOffset(params.height - (int) getResources().getDimension(R.dimen.snim_meeting_title_height));
        mScrollLayout.setToOpen();
    }

    /**
     * Finds and wires all views, sets up the join tip list, the open-mic strip and the scroll
     * layout, then creates both fragments and selects the member tab. The fragments are created
     * before selectMemberTab because showFragment ignores a null fragment.
     */
    private void initView() {
        mVideoView = findViewById(R.id.mini_share_view);
        mVideoView.setOnClickListener(this);
        mWatermarkView = findViewById(R.id.watermark);
        mUpperLayout = findViewById(R.id.upper_layout);
        mUpperLayout.setOnClickListener(this);
        mRootLayout = findViewById(R.id.ll_root);
        mTitleLayout = findViewById(R.id.rl_title);
        findViewById(R.id.info_icon).setOnClickListener(this);
        mSharingTextLayout = findViewById(R.id.sharing_text_layout);
        mMemberJoinTipListView = findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(this, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        // Tips stay while the user scrolls: scrolling cancels the pending hide, and returning to
        // idle schedules it again after 3 seconds.
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
                } else {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mMemberTab = findViewById(R.id.member_tab);
        mChatTab = findViewById(R.id.chat_tab);
        mRedPoint = findViewById(R.id.red_point);
        mMemberSizeText = findViewById(R.id.member_size);
        mSubject = findViewById(R.id.subject);
        mDurationTimeView = findViewById(R.id.duration);
        mSignalStatus = findViewById(R.id.signal);
        mSignalIcon = findViewById(R.id.signal_icon);

        mMeetingChatInputLayout = findViewById(R.id.meeting_input_layout);

        mOperateLayout = findViewById(R.id.operate_btn_layout);

        mSpeakerBtn = findViewById(R.id.btn_operate_speaker);
        mSpeakerTv = findViewById(R.id.tv_operate_speaker);
        mMicBtn = findViewById(R.id.btn_operate_mic);
        mMicTv = findViewById(R.id.tv_operate_mic);
        mInviteBtn = findViewById(R.id.btn_operate_invite);
        mMoreLayout = findViewById(R.id.ll_show_more);
        mMoreBtn = findViewById(R.id.btn_show_more);
        mScreenShareLayout = findViewById(R.id.ll_screen_share);
        mScreenShareLayout.setVisibility(View.VISIBLE);
        mScreenShareBtn = findViewById(R.id.btn_operate_screen_share);
        mMemberTab.setOnClickListener(this);
        mChatTab.setOnClickListener(this);

        mSpeakerBtn.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);
        mMicBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mSignalStatus.setOnClickListener(this);

        mZoomBtn = findViewById(R.id.btn_zoom);
        mMeetingSubject = findViewById(R.id.meeting_subject);
        mZoomBtn.setOnClickListener(this);
        findViewById(R.id.hang_up).setOnClickListener(this);

        IconText back = findViewById(R.id.back);

        // On API 21 and lower the back arrow is hidden; the system back key still works through
        // onBackPressed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setText(R.string.ttf_arrows_left_solid);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While this meeting is still the current one the task moves to the background
                    // and the meeting keeps running; otherwise the screen closes.
                    if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
                        moveTaskToBack(true);
                    } else {
                        finish();
                    }
                    // A meeting opened from the background also brings up the app's launch
                    // activity.
                    if (mIsBackgroundStart) {
                        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
                        startActivity(mainIntent);
                    }
                }
            });
        }

        mMembersRecyclerView = (RecyclerView) findViewById(R.id.active_members);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMembersRecyclerView.setLayoutManager(linearLayoutManager);
        mMembersRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter = new MeetingMemberHorizontalAdapter(this, mActiveMemberJids, mActiveSpeakingOns);
        mMembersRecyclerView.setAdapter(mRecyclerAdapter);
        mScrollLayout = findViewById(R.id.scroll_layout);
        // Reports to the scroll layout whether a touch started on the movable panel; returning
        // false lets the touch go on to the normal handlers.
        findViewById(R.id.rl_movable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the scroll layout know whether the current pointer is held by this view
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollLayout.setCurrentPointerIntercepted(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollLayout.setCurrentPointerIntercepted(false);
                }
                return false;
            }
        });
        // Passes the current orientation, which initScrollLayout compares with 2.
        initScrollLayout(getResources().getConfiguration().orientation);
        initAudioMeetingMemberFragment();
        initMeetingChatFragment();
        selectMemberTab();
    }

    /**
     * Joins the SDK room with this user's jid and mRoomKey; an empty key ends the page. Success
     * comes back through onRoomJoinSuccess, which publishes the local source.
     */
    private void joinMeeting() {
        if (TextUtils.isEmpty(mRoomKey)) {
            Toast.makeText(this, R.string.error_meeting_number_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Asks the meeting list screens to refresh.
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        //..Call SDK to join.
        LogX.customData4AudioSdkJoin("call sdk join");
        mRoomManager.joinRoom(mMyJid, mRoomKey);
    }

    /**
     * The first parameter receives the room key from mHandler's room-creation case and is passed
     * as the runnable's password argument; the result goes to mMeetingJoinHandler.
     */
    private void meetingCreateReq(String password, boolean isMicCreateCamJoin) {
        ThreadPoolManager.execute(new StartPreMeetingRoomRunnable(mMeetingJoinHandler, mMeetingId, password, isMicCreateCamJoin));
    }

    /**
     * Needs the loaded record for its meeting id; the result reaches mHandler, whose success case
     * closes the room.
     */
    private void meetingDismissReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingDismissReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId()));
    }

    /**
     * No handler is passed, so the exit result is not watched; nothing is sent before the record
     * has loaded.
     */
    private void meetingExitReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
    }

    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    /**
     * Rules in order: an empty list does nothing; while locked only the owner may invite; the
     * owner hears the calling tone while nobody else has entered the room; then the request runs
     * under the progress dialog. isLocked comes from the caller, and the reinvite and recall paths
     * pass false.
     */
    private void meetingInviteReq(List<String> jidList, boolean isLocked) {
        if (jidList.isEmpty()) {
            return;
        }
        if (isLocked && !TextUtils.equals(mMyJid, mOwner)) {
            Toast.makeText(this, R.string.meeting_locked, Toast.LENGTH_LONG).show();
            return;
        }
        if (mNobodyEnterRoom && TextUtils.equals(mMyJid, mOwner)) {
            mPlayerManager.play(R.raw.dududu, true);
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jidList));
    }

    /**
     * Reports to mMeetingJoinHandler, whose callbacks decide the next step.
     */
    private void meetingJoinReq(boolean isMicCreateCamJoin) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mMeetingId, isMicCreateCamJoin));
    }

    private void meetingKickReq(String userKey) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, userKey));
    }

    private void meetingLockReq(boolean isLocked) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLocked));
    }

    /**
     * Same runnable as meetingJoinReq, used by the IM reconnect path with the flag false.
     */
    private void meetingReconnectReq(boolean isMicCreateCamJoin) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mMeetingId, isMicCreateCamJoin));
    }

    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    private void meetingTransferReq(String userKey) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTransferReqRunnable(mHandler, mMeetingId, userKey));
    }

    /**
     * Shows the float window with a chronometer base equal to the meeting age. Nothing happens
     * without a meeting id or while the window is already shown.
     */
    private void minimizeWindowImpl() {
        if (TextUtils.isEmpty(mMeetingId) || FloatWindowController.getInstance().isShowing()) {
            return;
        }
        // Age = server time - create time + local time since the record was applied. Example:
        // server 100000, created 40000, 5000 ms elapsed locally gives 65000 ms, so the base is
        // elapsedRealtime minus 65000.
        long duration = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        long time = SystemClock.elapsedRealtime() - duration;
        // 显示悬浮窗
        FloatWindowController.getInstance()
                .init(AudioMeetingActivity.this, time, mMeetingId, mIsMeetingStarted, mMeetingLocalType)
                .setIsShareScreen(mLocalShareStreamId != null)
                .show();
    }

    /**
     * Sends a mute request for userKey, empty for everyone. Callers pass true to mute: mute-all
     * passes true with an empty key, and the member menu passes the member's current open state.
     */
    private void muteAudio(boolean isAudio, String userKey) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, isAudio));
    }

    /**
     * Same request without the progress dialog, used when the local microphone is toggled.
     */
    private void muteAudioWithoutDialog(boolean isAudio, String userKey) {
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, isAudio));
    }

    /**
     * Toggles this user's microphone. Opening is refused when free talk is off and the user is
     * neither owner nor host, or when the open microphones already reach the limit; closing always
     * proceeds. mOpenMicrophone itself changes only when onStreamUpdate reports the new state.
     */
    private void muteLocalMicrophone() {
        // 禁言
        if (!mFreeTalk && !TextUtils.equals(mMyJid, mOwner) && !mJointHostIds.contains(mMyJid) && !mOpenMicrophone) {
            Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_open_mic_when_forbid_open_mic, Toast.LENGTH_LONG).show();
            return;
        }
        // 超过右麦人数
        if (!mOpenMicrophone) {
            // 请求打开麦克风权限
            ArrayList<AudioMeetingMemberUIInfo> memberList = new ArrayList<>(mMemberUIInfoMap.values());
            // Counts SDK-open microphones across the UI entries; example: with a limit of 6 and 6
            // open, opening is refused.
            int size = 0;
            for (AudioMeetingMemberUIInfo member : memberList) {
                if (member.isSdkOpenMicrophone()) {
                    size++;
                }
            }
            if (size >= MeetingTools.getAudioMeetingMaxMicSize()) {
                Toast.makeText(AudioMeetingActivity.this, R.string.many_people_talking_wait_speech, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (mRoomManager == null) {
            return;
        }
        LogX.customData4AudioVideoMeeting("muteLocalMicrophone() ---- call enableAudio() streamId =" + mLocalStreamId + " ,isAudio =" + mOpenMicrophone);
        // enableAudio gets the inverse of the current state while the server request gets the
        // current state as its mute flag, so an open microphone is both closed and reported as
        // muted.
        mRoomManager.enableAudio(mLocalStreamId, !mOpenMicrophone);
        muteAudioWithoutDialog(mOpenMicrophone, mMyJid);
    }

    /**
     * The member list is refreshed only while its fragment is visible.
     */
    private void notifyMemberDataSetChanged() {
        if (mAudioMeetingMemberFragment != null && mAudioMeetingMemberFragment.isVisible()) {
            mAudioMeetingMemberFragment.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds each listed jid's UI entry from the status and audio maps, then refreshes the list
     * and the member count.
     */
    private void onMeetingMemberControlStatusChanged(ArrayList<String> jids) {
        if (jids == null || jids.size() == 0) {
            return;
        }

        for (String jid : jids) {
            mMemberUIInfoMap.put(jid, createMemberUIInfo(jid));
        }
        notifyMemberDataSetChanged();
        refreshMemberSizeUI();
    }

    /**
     * Changes only the SDK microphone flag, creating a bare entry for an unknown jid, so the
     * control status stays as last built.
     */
    private void onMeetingMemberSdkStatusChanged(String userKey, boolean boardcastOpenMicrophone) {
        if (TextUtils.isEmpty(userKey)) {
            return;
        }
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userKey);
        if (info == null) {
            info = new AudioMeetingMemberUIInfo();
            info.setJid(userKey);
        }
        info.setSdkOpenMicrophone(boardcastOpenMicrophone);
        mMemberUIInfoMap.put(userKey, info);
        notifyMemberDataSetChanged();
        LogX.d(TAG, "userKey::" + userKey + "--openMicrophone:" + boardcastOpenMicrophone + "--info::" + info);
        // 通知成员界面更新麦克风状态信息
        refreshMemberSizeUI();
    }

    private void onMemberAnswer(String jid, int answer) {
        // Maps the member's answer to the member status kept in mMembersStatusMap
        int status = -1;
        switch (answer) {
            case 0:
                status = 3;
                break;
            case 1:
                status = 4;
                break;
            case 2:
                status = 2;
                break;
            default:
                break;
        }

        // An answer outside 0, 1 and 2 leaves the stored status unchanged.
        if (status != -1) {
            mMembersStatusMap.put(jid, status);
            onMeetingMemberControlStatusChanged(jid);
        }
    }

    /**
     * An exit broadcast for this user's own jid closes the screen with the other-device toast.
     * Other members keep their entries with status Integer.MIN_VALUE instead of being removed, so
     * they stay in the list.
     */
    private void onMemberExit(String jid) {
        if (TextUtils.equals(jid, mMyJid)) {
            Toast.makeText(this, R.string.login_on_other_device, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }
        mMembersStatusMap.put(jid, Integer.MIN_VALUE);
        // 如果对方正在讲话，则置为不讲话状态
        refreshOpenMicView();
        onMeetingMemberControlStatusChanged(jid);
        // 显示人员退出通知
        refreshJoinTipListView(jid, false);
    }

    /**
     * Every invitee gets status 0, existing members included; only jids not already in mJids are
     * appended to both lists and have their cards requested.
     */
    private void onMemberInvite(ArrayList<SmallStaffBean> beans) {
        // 增加成员列表
        HashSet<String> set = new HashSet<>();
        set.addAll(mJids);
        ArrayList<String> jidList = new ArrayList<>();
        for (SmallStaffBean bean : beans) {
            String jid = bean.getJid();
            mMembersStatusMap.put(jid, 0);
            if (!set.contains(jid)) {
                mJids.add(jid);
                mMemberIds.add(jid);
                jidList.add(jid);
            }
        }
        sortMemberList();
        if (!jidList.isEmpty()) {
            syncVCards(jidList);
        }
    }

    /**
     * Marks the member joined (3), appends an unknown jid and requests its card, then refreshes
     * the open-mic strip, the member's UI entry and the join tip.
     */
    private void onMemberJoin(String jid) {
        mMembersStatusMap.put(jid, 3);
        // 增加成员列表
        if (!mJids.contains(jid)) {
            mJids.add(jid);
            mMemberIds.add(jid);
            ArrayList<String> jidList = new ArrayList<>();
            jidList.add(jid);
            syncVCards(jidList);
        }
        refreshOpenMicView();
        onMeetingMemberControlStatusChanged(jid);
        // 显示人员加入通知
        refreshJoinTipListView(jid, true);
    }

    /**
     * Sets the icon text and selected state; either view may be null.
     */
    private void onOperationIconChanged(IconText operation, TextView desc, int res, boolean selected) {
        if (operation != null) {
            operation.setText(res);
            operation.setSelected(selected);
        }
        if (desc != null) {
            desc.setSelected(selected);
        }
    }

    /**
     * Switches the share button and the sharing banner; the banner becomes INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    private void onScreenShareChanged(boolean on) {
        if (on) {
            mScreenShareLayout.setSelected(true);
            onOperationIconChanged(mScreenShareBtn, null, R.string.ttf_screen_share_on, true);
            mSharingTextLayout.setVisibility(View.VISIBLE);
        } else {
            mScreenShareLayout.setSelected(false);
            onOperationIconChanged(mScreenShareBtn, null, R.string.ttf_screen_share_off, false);
            mSharingTextLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Milliseconds a tip stays on screen after the last join or exit.
     */
    private static final long JOIN_TIP_DURATION = 3000;

    /**
     * Display a tip when a member joins or leaves the meeting.
     *
     * @param memberJid JID of the member.
     * @param isAdd     true if the member joined, false if the member left.
     */
    private void refreshJoinTipListView(String memberJid, boolean isAdd) {
        // Tips show only when the join prompt was switched on in the settings screen (request
        // 1099).
        if (!mIsMemberJoinPrompt) {
            return;
        }
        // The pending hide is cancelled first, so a burst of joins keeps the list up until 3
        // seconds after the last one.
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(memberJid, isAdd);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, JOIN_TIP_DURATION);
    }

    /**
     * Shows the number of members with an audio stream out of all members.
     */
    private void refreshMemberSizeUI() {
        // Example: 3 audio streams among 5 members shows "(3/5)".
        mMemberSizeText.setText("(" + mAudioMap.size() + "/" + mJids.size() + ")");
    }

    /**
     * Rebuild the horizontal list of members with an open microphone, talkers first.
     */
    private void refreshOpenMicView() {
        // A member is listed when its status is 3 and its audio entry has audio enabled. Talkers
        // come first in mTalkers order, then the others in mMemberIds order; talkers are skipped
        // in the first pass so nobody appears twice.
        ArrayList<String> talkerList = new ArrayList<>();
        ArrayList<String> otherList = new ArrayList<>();
        for (int i = 0; i < mMemberIds.size(); i++) {
            String memberId = mMemberIds.get(i);
            if (mMembersStatusMap.containsKey(memberId) && mMembersStatusMap.get(memberId) == 3) {
                if (mAudioMap.containsKey(memberId) && mAudioMap.get(memberId).isEnableAudio() && !mTalkers.contains(memberId)) {
                    otherList.add(memberId);
                }
            }
        }
        for (String id : mTalkers) {
            if (mMembersStatusMap.containsKey(id) && mMembersStatusMap.get(id) == 3 && mAudioMap.containsKey(id) && mAudioMap.get(id).isEnableAudio()) {
                talkerList.add(id);
            }
        }
        // The adapter holds this list, so it is refilled in place.
        mActiveMemberJids.clear();
        mActiveMemberJids.addAll(talkerList);
        mActiveMemberJids.addAll(otherList);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Show or hide the shared screen stream.
     *
     * @param sharingStreamId id of the shared stream, empty when nothing is shared.
     */
    private void refreshShareStreamView(String sharingStreamId) {
        // An empty id hides the mini view, releases the container and clears the sharer's
        // container; a non-empty id uses mShareVideoContainer from onStreamAdd and moves its video
        // view into the mini frame. The watermark is refreshed in both cases.
        mShareStreamId = sharingStreamId;
        if (TextUtils.isEmpty(sharingStreamId)) {
            mVideoView.setVisibility(View.GONE);
            mZoomBtn.setVisibility(View.GONE);
            mMeetingSubject.setVisibility(View.VISIBLE);

            if (mShareVideoContainer != null) {
                mShareVideoContainer.release();
                mShareVideoContainer = null;
            }
            // Without the full-screen fragment the sharer's UI entry is left as it is.
            if (mAudioMeetingShareFragment == null) {
                refreshWatermarkView();
                return;
            }
            if (mShareMemberInfo != null) {
                mShareMemberInfo.setWindowShareContainer(null);
                EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(mShareMemberInfo));
            }
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mZoomBtn.setVisibility(View.VISIBLE);
            mMeetingSubject.setVisibility(View.GONE);

            // Gesture zoom may have scaled or moved the view, so scale and position are reset
            // before rendering.
            PPMVideoView videoView = mShareVideoContainer.getVideoView();
            videoView.setImageViewGone();
            GestureViewBinder.bind(this, mVideoView, videoView).setFullGroup(true);
            videoView.setScaleX(1.0f);
            videoView.setScaleY(1.0f);
            videoView.setX(0.0f);
            videoView.setY(0.0f);

            videoView.setZOrderMediaOverlay(false);
            videoView.startRender(sharingStreamId);

            // A view can have only one parent, so it is detached from its current one before being
            // added to the mini frame.
            ViewParent mViewParent = videoView.getParent();
            if (mViewParent != null) {
                ((FrameLayout) mViewParent).removeView(videoView);
            }
            mVideoView.removeAllViews();
            mVideoView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //PPMVideoView setOnClickListener
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideTitleLayout();
                }
            });
        }
        refreshWatermarkView();
    }

    /**
     * The watermark appears only while a remote share is shown, the meeting enables it and this
     * user's card is cached. It uses format 2 with the employee code when one exists, else format
     * 1 with the name.
     */
    private void refreshWatermarkView() {
        SmallStaffBean bean = SmallStaffCache.get(mMyJid);
        if (mWatermark && !TextUtils.isEmpty(mShareStreamId) && bean != null) {
            String nickname = bean.getName();
            String employeeCode = bean.getEmployeeCode();
            mWatermarkView.setVisibility(View.VISIBLE);
            String name = TextUtils.isEmpty(employeeCode) ? getString(R.string.watermark_format_1, nickname) : getString(R.string.watermark_format_2, nickname, employeeCode);
            mWatermarkView.setWatermarkText(name);
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * While sharing, tells the capture source about rotation relative to the orientation when
     * sharing began: a landscape start inverts the flag, so the value is true whenever the current
     * orientation differs from the starting one. Example: started in portrait, turning to
     * landscape passes true.
     */
    private void registerComponentCallback() {
        mComponentCallback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {
                if (mShareScreenSource == null) {
                    return;
                }
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        mShareScreenSource.setLandscapeMode(!mIsLandscape);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        mShareScreenSource.setLandscapeMode(mIsLandscape);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        registerComponentCallbacks(mComponentCallback);
    }

    /**
     * The listener restores the audio route after a call ends and records whether a call is
     * active; onResume skips audio routing while one is.
     */
    private void registerPhoneStateListener() {
        mCustomPhoneStateListener = new CustomPhoneStateListener(this) {
            @Override
            public void hungUp() {
                handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
            }

            @Override
            public void setHasCall(boolean hasCall) {
                mHasCustomCall = hasCall;
            }
        };
    }

    /**
     * Connecting a headset forces the earpiece; disconnecting restores the saved loudspeaker
     * choice, possibly after a short delay.
     */
    private void registerReceiver() {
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

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mMeetingReceiver, intentFilter);
    }

    /**
     * Stops any local share while the room manager still exists, since stopShareScreen needs it,
     * then releases the room manager, camera source and SDK. References are set to null, so room
     * callbacks that arrive later return early on the null mRoomManager.
     */
    private void releaseResource() {
        stopShareScreen();
        if (this.mLanviviaSDK != null) {
            this.mLanviviaSDK.releaseRoomManager();
            this.mLanviviaSDK.releaseVideoSource(this.mVideoSource);
            this.mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
            this.mLanviviaSDK = null;
        }

        this.mRoomManager = null;
        this.mVideoSource = null;
        this.mMyRoomListener = null;
        this.mMyRoomStatusListener = null;
        if (this.mStreamUserMap != null) {
            this.mStreamUserMap.clear();
            this.mStreamUserMap = null;
        }
        if (mShareVideoContainer != null) {
            mShareVideoContainer.release();
            mShareVideoContainer = null;
        }
    }

    /**
     * Being kicked yourself closes the page. Otherwise the jid is removed from every member
     * collection, unlike onMemberExit, which keeps the member listed. The calling tone stops when
     * the owner is left alone.
     */
    private void removeMeetingMember(String memberJid) {
        if (TextUtils.equals(memberJid, mMyJid)) {
            Toast.makeText(this, R.string.you_has_been_kicked, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }
        refreshJoinTipListView(memberJid, false);
        mMembersStatusMap.remove(memberJid);
        mJids.remove(memberJid);
        mMemberIds.remove(memberJid);
        mJointHostIds.remove(memberJid);
        mMemberUIInfoMap.remove(memberJid);
        mTalkers.remove(memberJid);
        this.mAudioMap.remove(memberJid);
        refreshOpenMicView();
        refreshMemberSizeUI();
        if (mAudioMeetingMemberFragment != null && mAudioMeetingMemberFragment.isVisible()) {
            mAudioMeetingMemberFragment.onMemberKickedOut(memberJid);
        }
        if (TextUtils.equals(mMyJid, mOwner) && mJids.size() == 1) {
            mPlayerManager.stop();
        }
    }

    /**
     * Opening chat clears the unread dot and swaps the toolbar for the chat input bar.
     */
    private void selectChatTab() {
        mMemberTab.setSelected(false);
        mOperateLayout.setVisibility(View.GONE);
        mMeetingChatInputLayout.setVisibility(View.VISIBLE);
        mChatTab.setSelected(true);
        mRedPoint.setVisibility(View.GONE);
        showFragment(mMeetingChatFragment);
    }

    private void selectMemberTab() {
        mMemberTab.setSelected(true);
        mOperateLayout.setVisibility(View.VISIBLE);
        mMeetingChatInputLayout.setVisibility(View.GONE);
        mChatTab.setSelected(false);
        showFragment(mAudioMeetingMemberFragment);
    }

    /**
     * Replaces all member state from the record: ids, hosts, talkers, statuses, flags and owner.
     * mJids is seeded owner-first and the cards are requested, then sortMemberList rebuilds the
     * final order and the UI entries. Clearing mMemberUIInfoMap first drops entries of people no
     * longer in the record.
     */
    private void setMeetingInfo() {
        mSubject.setText(mMeetingInfoEntity.getSubject());
        mMeetingSubject.setText(mMeetingInfoEntity.getSubject());

        // Local time paired with the server time so the meeting age can be computed later.
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mIsMeetingStarted = true;
        mRoomKey = mMeetingInfoEntity.getRoomKey();

        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());

        mJointHostIds.clear();
        mJointHostIds.addAll(mMeetingInfoEntity.getHosts());

        mTalkers.clear();
        mTalkers.addAll(mMeetingInfoEntity.getTalkers());

        mWatermark = mMeetingInfoEntity.isWatermark();
        mFreeTalk = mMeetingInfoEntity.isFreeTalk();

        mJids.clear();
        mMemberUIInfoMap.clear();
        mMembersStatusMap.clear();
        mMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());

        mMeetingLocked = mMeetingInfoEntity.isLocked();

        mOwner = mMeetingInfoEntity.getOwner();
        mJids.add(mOwner);
        for (String jid : mMemberIds) {
            if (!TextUtils.equals(jid, mOwner)) {
                mJids.add(jid);
            }
        }
        if (!mJids.isEmpty()) {
            syncVCards(mJids);
        }

        sortMemberList();
    }

    /**
     * Confirming sends the dismiss request; its success case in mHandler closes the room for
     * everyone.
     */
    private void showDismissMeetingDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment dialogFragment = builder.setMessage(R.string.after_dissolution_members_forced_leave_sure_to_dissolve)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                        meetingDismissReq();
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Sets the chronometer base so it shows the meeting's age rather than the time since this user
     * joined; same formula as minimizeWindowImpl.
     */
    private void showDuration() {
        long realDuration = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        mDurationTimeView.setBase(SystemClock.elapsedRealtime() - realDuration);
        mDurationTimeView.start();
    }

    /**
     * The dialog cannot be cancelled: its only button leaves the meeting.
     */
    private void showErrorDialog(String errorTip) {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder = new CustomDialogFragment.SingleButtonBuilder(this);
        CustomDialogFragment dialogFragment = builder.setMessage(errorTip)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishUI();
                    }
                })
                .create();
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Adds or reveals the fragment and hides the previous one in one transaction; a null fragment
     * or the one already shown does nothing. commitAllowingStateLoss lets a tab switch go through
     * even after state was saved.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null || fragment == mLastFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    /**
     * The request asks for the opposite of mFreeTalk, and mHandler's free-talk case toggles the
     * flag on success.
     */
    private void showFreeTalkSettingDialog() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.prompt_for_forbid_open_mic))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    /**
     * Shows at most one dialog at a time; the dismiss listener frees the slot. Choosing unmute
     * opens the local stream's audio, and onStreamUpdate then updates the button and state.
     */
    private void showFreeTalkUnmuteDialog() {
        if (mUnmuteDialog != null) {
            return;
        }
        mUnmuteDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.host_req_cancel_mute))
                .setNegativeButton(R.string.keep_mute, null)
                .setPositiveButton(R.string.cancel_mute, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRoomManager.enableAudio(mLocalStreamId, true);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mUnmuteDialog = null;
                    }
                }).create();
        mUnmuteDialog.show(getFragmentManager(), null);
        mUnmuteDialog.setCancelable(false);
    }

    /**
     * Confirming joins with force; declining leaves.
     */
    private void showInCallDialog() {
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }

            @Override
            public void onNegativeButtonClick() {
                finishUI();
            }
        });
    }

    /**
     * 结束页面或显示进入过会议的提示对话框
     *
     * @param type      会议类型
     * @param meetingId 会议Id
     */
    private void showInMeetingDialog(final int type, final String meetingId) {
        // Types 10 and 13 switch this screen to the other meeting and force-join it. Any other
        // type opens that meeting's own screen through MeetingTools and leaves this one; the
        // positive button force-joins this meeting instead.
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
                finishUI();
            }

            @Override
            public void onNegativeButtonClick() {
                if (type == 10 || type == 13) {
                    mMeetingLocalType = type;
                    mMeetingId = meetingId;
                    MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(type, meetingId, null));
                    MeetingTools.saveMeetingId(mMeetingId);
                    meetingJoinReq(true);
                    return;
                }

                Intent it = new Intent();
                switch (type) {
                    // Types 0 and 1 pass a video room id; any other type passes the meeting id and
                    // asks the screen to join.
                    case 0:
                        it.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        break;
                    case 1:
                        it.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        break;
                    default:
                        it.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                        it.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        break;
                }
                it.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                it.putExtra(EventUtils.EXTRA_MEETING_TYPE, type);
                MeetingTools.enterMeetingRoom(AudioMeetingActivity.this, it);
                finishUI();
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });

    }

    /**
     * 显示踢除成员对话框
     *
     * @param jid 成员jid
     */
    private void showKickMemberDialog(final String jid) {

        // No dialog without a cached card, since the message needs the display name.
        final SmallStaffBean bean = SmallStaffCache.get(jid);
        if (bean == null) {
            return;
        }

        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        // In this dialog the negative button confirms the removal and the positive one cancels.
        builder.setMessage(getString(R.string.remove_member_tip, bean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingKickReq(jid);
                    }
                }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 显示踢出其他设备弹出框
     */
    private void showKickOtherDeviceDialog() {
        // Yes joins again with force; no leaves.
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                }).setPositiveButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        finishOrFinishUI();
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    /**
     * 结束会议对话框
     */
    private void showLeaveMeetingDialog() {
        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        // Confirming tells the server first, then leaves the SDK room.
        builder.setMessage(R.string.confirm_leave_meeting).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick()----leave meeting");
                meetingExitReq();
                finishUI();
            }
        }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 结束会议菜单
     */
    private void showLeaveMeetingMenu() {

        // Owner menu: a header line, dismiss meeting, leave meeting, cancel.
        IMMenu imMenu = new IMMenu(this);

        imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.designate_a_moderator_when_exit_meeting, false);

        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.disband_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDismissMeetingDialog();
                    }
                });

        imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.quit_conference_room, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLeaveMeetingDialog();
                    }
                });

        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);

        imMenu.show();
    }

    /**
     * 邀请与会成员
     */
    private void showMemberSelectActivity() {
        // The limit is the maximum size minus one; the result comes back as request 1014.
        Intent intent = new Intent(this, SimpleSelectMemberActivity.class);
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MeetingTools.getAudioMeetingMaxMemberSize() - 1);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        startActivityForResult(intent, 1014);
    }

    /**
     * 显示新会议通知对话框
     */
    private void showNewMeetingCallDialog(final MeetingCallMessageEntity entity) {
        // Joining is offered only when the matching feature check passes: type 1 checks mode 0 or
        // 1, type 0 checks room type 1 or 0, any other type shows a feature-off toast. On accept
        // the server is told this user exits, the target is saved and finishUI leaves; onDestroy
        // then posts StartNewMeetingEvent. Refuse sends answer 1 for that meeting.
        String newMeetingTip = String.format(getResources().getString(R.string.invite_you_to_join_new_conference_format),
                entity.getSenderNick(), entity.getSubject());
        final String meetingId = entity.getSessionId();
        final int type = entity.getMeetingType();
        final int mode = entity.getMode();
        final int roomType = entity.getRoomType();
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(newMeetingTip).setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            if ((mode == 0
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN")) || (mode == 1
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else if (type == 0) {
                            if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN")) || (roomType == 0
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else {
                            Toast.makeText(AudioMeetingActivity.this, R.string.feature_turn_off_prompt,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeButton(R.string.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拒绝会议邀请
                        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);

    }

    /**
     * 显示或隐藏标题布局
     */
    private void showOrHideTitleLayout() {
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.INVISIBLE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the single dialog; the user cannot cancel it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Confirming stops the local share; onStreamRemove then clears the local share id.
     */
    private void showStopShareScreenDialog() {
        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle(R.string.are_you_sure_to_stop_share_screen)
                .setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopShareScreen();
            }
        });
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 显示转让权限对话框
     *
     * @param jid 成员jid
     */
    private void showTransferDialog(final String jid) {

        final SmallStaffBean bean = SmallStaffCache.get(jid);
        if (bean == null) {
            return;
        }

        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(getString(R.string.change_admin_tip, bean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingTransferReq(jid);
                    }
                }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 排序成员列表
     */
    private void sortMemberList() {
        // Rebuilds mJids as owner, then hosts in mJointHostIds order, then other members in
        // mMemberIds order; hosts not in mMemberIds are skipped. Example: owner A, hosts [C, B],
        // members [A, B, C, D] gives [A, C, B, D]. Every entry in mJids is then rebuilt.
        mJids.clear();
        mJids.add(mOwner);

        ArrayList<String> waitingHostIds = new ArrayList<String>();
        ArrayList<String> hostIds = new ArrayList<String>();

        for (int i = 0; i < mMemberIds.size(); i++) {
            String jid = mMemberIds.get(i);
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHostIds.contains(jid)) {
                // 把主持人分离出来
                hostIds.add(jid);
            } else {
                waitingHostIds.add(jid);
            }
        }

        Iterator<String> iterator = mJointHostIds.iterator();
        while (iterator.hasNext()) {
            String jid = iterator.next();
            if (!hostIds.contains(jid)) {
                continue;
            }
            mJids.add(jid);
        }
        mJids.addAll(waitingHostIds);

        onMeetingMemberControlStatusChanged(mJids);
        notifyMemberDataSetChanged();
        refreshOpenMicView();
    }

    /**
     * 停止共享屏幕
     */
    private void stopShareScreen() {
        // Does nothing unless this device shares and the room exists. It unregisters the rotation
        // callback, unpublishes the screen stream and releases the capture source;
        // mLocalShareStreamId is cleared later by onStreamRemove.
        if (mLocalShareStreamId == null || mRoomManager == null) {
            return;
        }

        if (mComponentCallback != null) {
            unregisterComponentCallbacks(mComponentCallback);
        }
        mRoomManager.unpublish(mLocalShareStreamId);
        mShareScreenSource.release();
        mShareScreenSource = null;
        onScreenShareChanged(false);
    }

    /**
     * 请求成员的Vcard
     *
     * @param jids 需要请求的jid集合
     */
    private void syncVCards(ArrayList<String> jids) {
        // Requests cards only for jids not yet synced, sending the cached version or -1 when no
        // card is cached; nothing is sent when all are synced.
        if (jids == null || jids.isEmpty()) {
            return;
        }
        Map<String, Long> jidAndsVersionCode = new HashMap<String, Long>();
        for (String jid : jids) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean bean = SmallStaffCache.get(jid);
                jidAndsVersionCode.put(jid, bean == null ? -1L : bean.getVersion());
            }
        }
        if (jidAndsVersionCode.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(jidAndsVersionCode));
    }

    /**
     * Updates the stored audio flag and keeps mTalkers in step: enabling adds the jid and
     * disabling removes it. A jid with no stream entry still changes mTalkers.
     */
    private void updateAudioMap(String jid, boolean enableAudio) {
        if (mAudioMap.containsKey(jid)) {
            StreamInfo streamInfo = mAudioMap.get(jid);
            streamInfo.setEnableAudio(enableAudio);
        }
        if (mTalkers.contains(jid) && !enableAudio) {
            mTalkers.remove(jid);
        } else if (!mTalkers.contains(jid) && enableAudio) {
            mTalkers.add(jid);
        }
    }

    /**
     * Used when a remote share ends: sets the given id and container and posts the update; unknown
     * jids are ignored.
     */
    private void updateShareMemberInfo(String jid, String windowShareStreamId, VideoContainer windowShareContainer) {
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        if (info == null) {
            return;
        }
        info.setWindowShareStreamId(windowShareStreamId);
        info.setWindowShareContainer(windowShareContainer);
        mShareMemberInfo = info;
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));
    }

    public AudioMeetingMemberUIInfo getShareMemberInfo() {
        return mShareMemberInfo;
    }

    /**
     * The owner gets the menu with the dismiss option; everyone else only confirms leaving.
     */
    @Override
    public void hangUp() {
        if (TextUtils.equals(mMyJid, mOwner)) {
            showLeaveMeetingMenu();
        } else {
            showLeaveMeetingDialog();
        }
    }

    /**
     * The fragment receives the live mJids, mMemberUIInfoMap and mJointHostIds objects, so changes
     * made here show after notifyDataSetChanged.
     */
    public void initAudioMeetingMemberFragment() {
        if (mAudioMeetingMemberFragment == null) {
            mAudioMeetingMemberFragment = AudioMeetingMemberFragment.newInstance(mMeetingId, mJids, mMemberUIInfoMap, mJointHostIds);
            mAudioMeetingMemberFragment.setCallback(new AudioMeetingMemberFragment.FragmentCallback() {
                /**
                 * 语音会议点击左边头像
                 */
                @Override
                public void onItemClick(final String jid) {
                    // Menu for a tapped member. Your own row offers info, chat and the mute
                    // toggle. For others, non-admins can only reinvite members whose status is not
                    // 0, 1 or 3. Admins on a joined member (3): the owner gets mute, transfer and
                    // the host toggle, while a host gets mute only for plain members. Otherwise
                    // admins can reinvite unless the status is 0 or 1.
                    final SmallStaffBean bean = SmallStaffCache.get(jid);
                    if (bean == null) {
                        return;
                    }

                    final int controlStatus = mMemberUIInfoMap.get(jid).getControlStatus();
                    LogX.i(TAG,"jid::" + jid + "------status::"+controlStatus);
                    IMMenu menu = new IMMenu(AudioMeetingActivity.this);
                    menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, bean.getDisplayName(), null, false);
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2UserInfoActivity(AudioMeetingActivity.this, jid, 1108);
                        }
                    });
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.initiate_conversation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2SessionActivity(AudioMeetingActivity.this, bean, 1109);
                        }
                    });

                    if (TextUtils.equals(mMyJid, jid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), mOpenMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                muteLocalMicrophone();
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                        menu.show();
                        return;
                    }

                    boolean isMyselfOwner = TextUtils.equals(mMyJid, mOwner);
                    boolean isMemberOwner = TextUtils.equals(jid, mOwner);
                    boolean isMySelfHost = mJointHostIds.contains(mMyJid);
                    boolean isMemberHost = mJointHostIds.contains(jid);

                    boolean isAdmin = isMyselfOwner || isMySelfHost;

                    if (!isAdmin) {
                        if (controlStatus != 0 && controlStatus != 1 && controlStatus != 3) {
                            menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> finalJids = new ArrayList<>();
                                    finalJids.add(jid);
                                    meetingInviteReq(finalJids, false);
                                }
                            });
                        }
                    } else {
                        if (controlStatus == 3) {
                            final boolean openMicrophone = mMemberUIInfoMap.get(jid).isSdkOpenMicrophone();
                            if (isMyselfOwner) {
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                                        muteAudio(openMicrophone, jid);
                                    }
                                });
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.transfer_host, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showTransferDialog(jid);
                                    }
                                });
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), isMemberHost ? R.string.cancel_meeting_host : R.string.set_meeting_host, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(mHandler, mMeetingId, isMemberHost ? null : jid, isMemberHost ? jid : null));
                                    }
                                });
                            } else if (!isMemberHost && !isMemberOwner) {
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                                        muteAudio(openMicrophone, jid);
                                    }
                                });
                            }
                        } else if (controlStatus != 0 && controlStatus != 1) {
                            menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> finalJids = new ArrayList<>();
                                    finalJids.add(jid);
                                    meetingInviteReq(finalJids, false);
                                }
                            });
                        }

                        // && binds before ||, so this reads: the owner, or a host acting on a
                        // member who is neither owner nor host.
                        if (isMyselfOwner || isMySelfHost && !TextUtils.equals(jid, mOwner) && !isMemberHost) {
                            menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.remove_from_meeting_room, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showKickMemberDialog(jid);
                                }
                            });
                        }
                    }

                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    menu.show();
                }

                @Override
                public void onMicClick(boolean isOpen,String jid) {
                }
            });
        }
    }

    /**
     * The share fragment's actions go through the same methods as the toolbar buttons.
     */
    @Override
    public void muteLocal() {
        muteLocalMicrophone();
    }

    @Override
    public void muteAll() {
        muteAudio(true,"");
    }

    @Override
    public void meetingLock() {
        meetingLockReq(!mMeetingLocked);
    }

    /**
     * Handles only OK results with data while not finishing: 1097 is the screen-capture consent,
     * 1014 and 1047 the invite pickers, 1099 the settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && !isFinishing()) {
            switch (requestCode) {
                case 1097: {
                    // Orientation at the start of sharing, the reference point for the rotation
                    // callback.
                    mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    VIDEO_SOURCE_TYPE srcType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;

                    MediaConfig config = MeetingTools.initPPMediaConfig(srcType, 10);
                    config.setScreenCapturerIntent(data);
                    // The source is built from the capture intent, the rotation callback is
                    // registered and the preview started before publishing; onStreamAdd later
                    // records mLocalShareStreamId.
                    mShareScreenSource = mLanviviaSDK.createVideoSource(srcType, config);
                    registerComponentCallback();
                    mShareScreenSource.startPreview();

                    mRoomManager.publish(mShareScreenSource);
                    onScreenShareChanged(true);
                    FloatWindowController.getInstance().setIsPrevent(false);
                    break;
                }
                case 1014:
                case 1047: {
                    ArrayList<SmallStaffBean> invitees = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                    if (invitees != null && !invitees.isEmpty()) {
                        ArrayList<String> jids = new ArrayList<>();
                        for (SmallStaffBean bean : invitees) {
                            jids.add(bean.getJid());
                        }
                        // Passes the lock state so non-owners are refused while locked.
                        meetingInviteReq(jids, mMeetingLocked);
                        syncVCards(jids);
                    }
                    break;
                }
                case 1099: {
                    mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
                    mWatermark = data.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
                    refreshWatermarkView();
                    String password = data.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
                    // When no password is wanted, null is sent instead of the text.
                    boolean needPassword = data.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
                    if (!needPassword) {
                        password = null;
                    }
                    ThreadPoolManager.execute(new MeetingPasswordSettingReqRunnable(mHandler, mMeetingId, password));
                    break;
                }
            }
        }
    }

    /**
     * Back first closes the full-screen share; otherwise it behaves like the back arrow.
     */
    @Override
    public void onBackPressed() {
        if (removeShareFragment()) {
            return;
        }
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            moveTaskToBack(true);
        } else {
            finish();
        }
        if (mIsBackgroundStart) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.member_tab: {
                selectMemberTab();
                break;
            }
            case R.id.chat_tab: {
                selectChatTab();
                break;
            }
            case R.id.btn_show_more: {
                // The pad is rebuilt on each tap so it matches the current lock, free-talk and
                // role state. Owner and hosts get mute all, recall, lock and free talk; everyone
                // gets settings, share (hidden while locked) and feedback.
                mMeetingOperatePad = new MeetingOperatePad(this);
                //主持人权限
                if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                    mMeetingOperatePad.addData(R.string.ttf_meeting_member_close_mic, R.string.mute_all, 1, false,new MenuItemOnClickListener(R.string.mute_all));
                    mMeetingOperatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat, 1, false,new MenuItemOnClickListener(R.string.one_button_repeat));

                    if (mMeetingLocked) {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_locked_solid, R.string.lock, 0, false,new MenuItemOnClickListener(R.string.lock));
                    } else {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_unlock, R.string.lock, 1, false,new MenuItemOnClickListener(R.string.lock));
                    }

                    if (mFreeTalk) {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off, R.string.forbid_open_mic, 1, false,new MenuItemOnClickListener(R.string.forbid_open_mic));
                    } else {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off_solid, R.string.forbid_open_mic, 0, false,new MenuItemOnClickListener(R.string.forbid_open_mic));
                    }
                }

                mMeetingOperatePad.addData(R.string.ttf_settings, R.string.settings, 1, false, new MenuItemOnClickListener(R.string.settings));

                OperateButtonData data = new OperateButtonData();
                data.setIcon(R.string.ttf_new_share);
                data.setNameId(R.string.share);
                data.setState(1);
                data.setOnClickListener(new MenuItemOnClickListener(R.string.share));
                data.setClickDismiss(true);
                mMeetingOperatePad.addData(data);

                if (mMeetingLocked){
                    data.setVisibility(false);
                }else {
                    data.setVisibility(true);
                }

                mMeetingOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1, new MenuItemOnClickListener(R.string.feedback_to));

                mMeetingOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            }
            case R.id.signal: {
                if (isMeetingNetPoor) {
                    Toast.makeText(AudioMeetingActivity.this, getString(R.string.net_poor_switch_network), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.info_icon: {
                MeetingInfoPopupWindow popupWindow = new MeetingInfoPopupWindow(AudioMeetingActivity.this, mMeetingInfoEntity);
                popupWindow.show(mRootLayout);
                break;
            }
            case R.id.hang_up: {
                if (TextUtils.equals(mMyJid, mOwner)) {
                    showLeaveMeetingMenu();
                } else {
                    showLeaveMeetingDialog();
                }
                break;
            }
            case R.id.btn_operate_invite: {
                // The owner can always invite; others are blocked while the meeting is locked.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    addMember();
                } else {
                    if (mMeetingLocked) {
                        Toast.makeText(this, R.string.meeting_room_locked_cannot_invite_other, Toast.LENGTH_SHORT).show();
                    } else {
                        addMember();
                    }
                }
                break;
            }
            case R.id.btn_zoom: {
                showAudioMeetingShareFragment();
                // The mini frame is emptied as the full-screen fragment takes over.
                mVideoView.removeAllViews();
                break;
            }
            case R.id.btn_operate_mic: {
                muteLocalMicrophone();
                break;
            }
            case R.id.ll_screen_share: {
                if (mScreenShareLayout.isSelected()) {
                    showStopShareScreenDialog();
                } else {
                    startShareScreen();
                }
                break;
            }
            case R.id.btn_operate_speaker: {
                // Ignored while a headset forces the earpiece.
                if (mPlayerManager.isHeadsetConnected()) {
                    return;
                }
                LogX.customData4AudioVideoMeeting("View.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);
                handleSpeakerphone(false, !mSpeakerphoneOn);
                break;
            }
            case R.id.upper_layout: {
                showOrHideTitleLayout();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the upper area for the new orientation.
        initScrollLayout(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_audio_meeting);
        requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                initData();
            }

            @Override
            public void onDenied() {
                finishUI();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the SDK first, then stops audio, pending messages, the float window, the phone
        // listener and the join handler; clears the saved meeting id; posts the new-meeting event
        // if one was accepted and a list refresh; finally unregisters from EventBus and the
        // receiver.
        super.onDestroy();
        releaseResource();

        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }
        mHandler.removeCallbacksAndMessages(null);
        FloatWindowController.getInstance().hide();
        if (mCustomPhoneStateListener != null) {
            mCustomPhoneStateListener.clearListen();
        }
        if (mMeetingJoinHandler != null) {
            mMeetingJoinHandler.removeCallbacksAndMessages(null);
        }
        MeetingTools.saveMeetingId("");
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        //会议结束，刷新视频会议列表
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mMeetingReceiver != null) {
            unregisterReceiver(mMeetingReceiver);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream while a tone is playing; otherwise the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the meeting id and flags are refreshed; no join or reload is sent from here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FloatWindowController.getInstance().hide();
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        if (!TextUtils.equals(meetingId, mMeetingId)) {
            mMeetingId = meetingId;
        }
    }

    /**
     * Leaving the screen while this is the current meeting shows the float window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            minimizeWindowImpl();
        }
    }

    /**
     * Hides the float window and reapplies the audio route without a toast, unless a phone call is
     * active.
     */
    @Override
    public void onResume() {
        FloatWindowController.getInstance().hide();
        super.onResume();
        if (mHasCustomCall) {
            return;
        }
        if (mPlayerManager != null) {
            handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn, false);
        }
    }

    /**
     * 重新获取共享
     */
    public void reloadShareVideo() {
        // Marks the share as connecting and asks the SDK to reconnect the shared stream;
        // onSubscribeState reports the outcome.
        if (mRoomManager != null && !TextUtils.isEmpty(mShareStreamId)) {
            String jid = mStreamUserMap.get(mShareStreamId);
            updateShareMemberInfo(jid, false, true);
            notifyMemberDataSetChanged();
            mRoomManager.reconnect(mShareStreamId);
        }
    }

    /**
     * 移除共享fragment
     *
     * @return 是否移除成功
     */
    public boolean removeShareFragment() {
        // Returns false when no share fragment exists, so onBackPressed goes on to its normal
        // handling.
        if (mAudioMeetingShareFragment == null) {
            return false;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(mAudioMeetingShareFragment);
        transaction.commitAllowingStateLoss();
        mAudioMeetingShareFragment = null;
        // Undoes what showAudioMeetingShareFragment set up: user-chosen orientation on a pad,
        // portrait on a phone, and visible system UI.
        setRequestedOrientation(DisplayUtils.isPad() ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Puts the remote video back into the mini frame.
        refreshShareStreamView(mShareStreamId);
        return true;
    }

    /**
     * 全屏显示共享流
     */
    public void showAudioMeetingShareFragment() {
        // Creates the fragment once with a snapshot of the current states, then goes full screen
        // in landscape and adds or reveals it. The fragment's rotate button flips only between the
        // two fixed orientations.
        if (mAudioMeetingShareFragment == null) {
            boolean isMaster = TextUtils.equals(mMyJid, mOwner);
            mAudioMeetingShareFragment = AudioMeetingShareFragment.newInstance(
                    mMeetingId, mShareUserName, isMaster, mOpenMicrophone, mSpeakerphoneOn, mMeetingLocked,
                    mWatermark, mIsMemberJoinPrompt);
            mAudioMeetingShareFragment.setCallback(new AudioMeetingShareFragment.Callback() {
                @Override
                public void onChangeScreenDirectionClick() {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        // 切换到竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        // 切换到横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!mAudioMeetingShareFragment.isAdded()) {
            transaction.add(R.id.share_fragment_container, mAudioMeetingShareFragment);
        } else if (mAudioMeetingShareFragment.isHidden()) {
            transaction.show(mAudioMeetingShareFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Share to chat needs the loaded record; copy link fetches the link, which mHandler turns into
     * the clipboard text; view QR code opens the viewer; the last entry has no listener.
     */
    public void showShareMenu() {
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> menus = new ArrayList<>();
        IMMenu.ChildMenu childMenu = null;
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.share_to_chat))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mMeetingInfoEntity == null) {
                            return;
                        }
                        MessageBean meetingMessage =
                                MessageFactory.createMessageByMeetingInfoEntity(mMeetingInfoEntity);
                        Intent intent = ForwardMessageIntentFactory
                                .createForwardMessage(AudioMeetingActivity.this, meetingMessage, true);
                        startActivityForResult(intent, 1111);
                    }
                });
        menus.add(childMenu);

        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.copy_link_to_share))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ThreadPoolManager.execute(
                                new GetMeetingShareLinkRunnable(mHandler, mMeetingId));
                    }
                });
        menus.add(childMenu);
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.view_qr_code))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AudioMeetingActivity.this,
                                ViewQrCodeActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        startActivityForResult(intent, 1110);
                    }
                });
        menus.add(childMenu);
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                .setTextColor(getResources().getColor(R.color.snim_theme_text_color));
        menus.add(childMenu);

        menu.addChildren(menus);
        menu.show();
    }

    /**
     * 开始共享屏幕
     */
    public void startShareScreen() {
        // Below API 21 sharing is not supported. While a remote share is shown only an info dialog
        // appears; otherwise, after consent, the system capture prompt opens with request 1097.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(AudioMeetingActivity.this,
                           R.string.sharing_function_not_support_mobile_system, Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(mShareStreamId)) { //已经打开共享
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder;
                builder = new CustomDialogFragment.SingleButtonBuilder(this);
                builder.setTitle(R.string.has_already_started_sharing_try_again)
                        .setNegativeButton(R.string.ok, null);
                builder.create().show(getFragmentManager(), null);
            } else { //未打开共享
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder;
                builder = new CustomDialogFragment.TwoButtonsBuilder(this);
                builder.setTitle(R.string.snim_start_share_screen_remind)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MediaProjectionManager mediaProjectionManager =
                                        (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                                startActivityForResult(captureIntent, 1097);
                                FloatWindowController.getInstance().setIsPrevent(true);
                            }
                        });
                builder.create().show(getFragmentManager(), null);
            }
        }
    }

    /**
     * 会中成员控制状态发生变化
     *
     * @param memberJid 成员jid
     */
    private void onMeetingMemberControlStatusChanged(String memberJid) {
        // Wraps one jid so the list version does the rebuild; an empty jid does nothing.
        if (TextUtils.isEmpty(memberJid)) {
            return;
        }
        ArrayList<String> memberJids = new ArrayList<>();
        memberJids.add(memberJid);
        onMeetingMemberControlStatusChanged(memberJids);
    }

    /**
     * 更新分享者的信息
     *
     * @param subscribed true订阅了分享
     * @param connecting 是否正在连接分享的视频
     */
    private void updateShareMemberInfo(String jid, boolean subscribed, boolean connecting) {
        // Copies the current share id and container into the sharer's entry with the given flags
        // and posts it. First frame passes (true, false), a successful subscribe (true, true),
        // exhausted retries (false, false) and a reload (false, true).
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        if (info == null) {
            return;
        }
        info.setWindowShareStreamId(mShareStreamId);
        info.setWindowShareContainer(mShareVideoContainer);
        info.setWindowShareConnecting(connecting);
        info.setWindowShareStreamSubscribed(subscribed);
        this.mShareMemberInfo = info;
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));
    }

    /**
     * 更新map中的streamId与StreamInfo
     *
     * @param streamId streamId
     * @param streamInfo StreamInfo
     */
    private void updateAudioMap(String streamId, StreamInfo streamInfo) {
        // Stores the info and syncs mTalkers with its audio flag; onStreamAdd passes the user id
        // as the key.
        mAudioMap.put(streamId, streamInfo);
        if (mTalkers.contains(streamId) && !streamInfo.isEnableAudio()) {
            mTalkers.remove(streamId);
        } else if (!mTalkers.contains(streamId) && streamInfo.isEnableAudio()) {
            mTalkers.add(streamId);
        }
    }

    private void handleSpeakerphone(boolean headsetConnected, boolean openLoudspeaker) {
        handleSpeakerphone(headsetConnected, openLoudspeaker, true);
    }

    /**
     * Toggle from the share fragment, same as the speaker button.
     */
    @Override
    public void handleSpeakerphone() {
        if (mPlayerManager.isHeadsetConnected()) {
            return;
        }
        LogX.customData4AudioVideoMeeting("View.onClick() ---- openLoudspeaker open = "
                                                  + !mSpeakerphoneOn);
        handleSpeakerphone(false, !mSpeakerphoneOn);
    }

    /**
     * Handles the operate pad's buttons by their name string id; nothing happens until the record
     * has loaded.
     */
    public class MenuItemOnClickListener implements View.OnClickListener {

        private int mOperateNameResId;

        public MenuItemOnClickListener(int operateNameResId) {
            this.mOperateNameResId = operateNameResId;

        }

        public void onClick(View v) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            switch (mOperateNameResId) {
                case R.string.one_button_repeat: {
                    // Recall reinvites members whose entry exists and whose status is not 0, 1 or
                    // 3; members with no entry are skipped, and the lock check is bypassed by
                    // passing false.
                    ArrayList<String> jids = new ArrayList<>();
                    for (int i = 0; i < mMemberIds.size(); i++) {
                        String jid = mMemberIds.get(i);
                        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
                        if (info != null) {
                            int status = info.getControlStatus();
                            // 控制状态为0、1、3的成员不再邀请
                            if (status == 0
                                    || status == 1
                                    || status == 3) {
                                continue;
                            }
                            jids.add(jid);
                        }
                    }
                    mOneClickCall = true;
                    meetingInviteReq(jids, false);
                    break;
                }
                case R.string.settings: {
                    Intent intent = new Intent(AudioMeetingActivity.this,
                            MeetingSettingActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                    intent.putExtra(EventUtils.EXTRA_IS_ADMINISTRATOR,
                                    TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid));
                    intent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
                    intent.putExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, mWatermark);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    // Passes whether a password is set and its value; the result returns as
                    // request 1099.
                    intent.putExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD,
                                    !TextUtils.isEmpty(mMeetingInfoEntity.getPassword()));
                    intent.putExtra(EventUtils.EXTRA_MEETING_PASSWORD, mMeetingInfoEntity.getPassword());
                    startActivityForResult(intent, 1099);
                    FloatWindowController.getInstance().setIsPrevent(true);
                    break;
                }
                case R.string.unlock:
                case R.string.lock: {
                    meetingLockReq(!mMeetingLocked);
                    break;
                }
                case R.string.share: {
                    if (mMeetingLocked) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_locked,
                                       Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showShareMenu();
                    break;
                }
                case R.string.mute_all: {
                    muteAudio(true, "");
                    break;
                }
                case R.string.forbid_open_mic: {
                    // Turning free talk back on needs no confirmation; forbidding it asks first.
                    if (!mFreeTalk) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(
                                mHandler, mMeetingId, !mFreeTalk));
                    } else {
                        showFreeTalkSettingDialog();
                    }
                    break;
                }

                case R.string.feedback_to: {
                    FloatWindowController.getInstance().setIsPrevent(true);
                    Intent intent = new Intent(AudioMeetingActivity.this,
                                               SuggestDialogActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, 6);
                    intent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, mMeetingId);
                    startActivityForResult(intent, 1112);
                    break;
                }
            }
        }
    }

    /**
     * Receives meeting broadcasts on the main thread. Most handlers first check that the message
     * belongs to this meeting, by the record's id or by mMeetingId.
     */
    public class EventBusHandler {
        private EventBusHandler() {

        }

        /**
         * 确认是否是会中成员，刷新成员变更
         *
         * @param event event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // The member list is refreshed only when an updated card belongs to a current member.
            List<SmallStaffBean> jids = event.getStaffs();
            Set<String> existsJids = new HashSet<>();
            for (SmallStaffBean bean : jids) {
                existsJids.add(bean.getJid());
            }
            boolean needUpdate = false;
            for (String jid : mJids) {
                if (existsJids.contains(jid)) {
                    needUpdate = true;
                    break;
                }
            }
            if (!needUpdate) {
                return;
            }
            notifyMemberDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            // Matches both type and id; the exit is sent to the server, and the page finishes only
            // when the event asks for destroy.
            if (event.getMeetingType() != mMeetingLocalType ||
                    !TextUtils.equals(mMeetingId, event.getMeetingId())) {
                return;
            }
            meetingExitReq();
            if (event.isDestroy()) {
                AudioMeetingActivity.this.finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            // Status 5 triggers a rejoin, but not before the first successful publish.
            if (status == 5) {
                // 非首次加入时发起重连请求
                if (mFirstJoin) {
                    return;
                }
                meetingReconnectReq(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                return;
            }
            onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            MeetingCallMessageEntity entity = event.getEntity();
            // Calls sent by this user are ignored.
            if (TextUtils.equals(entity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            if (AudioMeetingActivity.this.isFinishing()) {
                return;
            }

            MeetingChangeHostMessageEntity entity = event.getEntity();
            String addHostId = entity.getAddHostId();
            String removeHostId = entity.getRemoveHostId();

            // The broadcast updates the host set for everyone; toasts appear only when the change
            // names this user.
            if (!TextUtils.isEmpty(addHostId)) {
                mJointHostIds.add(addHostId);
                if (TextUtils.equals(addHostId, mMyJid)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.set_meeting_host_you, Toast.LENGTH_SHORT).show();
                }

            }

            if (!TextUtils.isEmpty(removeHostId)) {
                mJointHostIds.remove(removeHostId);
                if (TextUtils.equals(removeHostId, mMyJid)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.cancel_meeting_host_you, Toast.LENGTH_SHORT).show();
                }
            }

            sortMemberList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingDismissMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            String senderJid = entity.getSenderJid();

            // Type 1 sent by this user is ignored, since the dismiss response already closes the
            // room; every other case leaves.
            if (TextUtils.equals(sessionId, mMeetingInfoEntity.getMeetingId())) {
                int type = entity.getType();
                if (type == 1) {
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_dismissed_by_admin, Toast.LENGTH_LONG).show();
                        finishUI();
                    }
                } else if (type == 2) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_dismissed_for_time_expire, Toast.LENGTH_LONG).show();
                    finishUI();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_LONG).show();
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            String sender = event.getEntity().getSenderJid();
            onMemberExit(sender);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingFreeTalkSettingMessageEvent(LogicEvents.MeetingFreeTalkSettingMessageEvent event) {
            MeetingFreeTalkSettingMessageEntity entity = event.getEntity();

            // Owner and hosts only get a toast. Plain members close an open microphone when free
            // talk is turned off; muteLocalMicrophone toggles, so it is called only while the
            // microphone is open.
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            mFreeTalk = entity.isFreeTalk();
            if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                if (mFreeTalk) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            } else {
                if (mFreeTalk) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    if (mOpenMicrophone) {
                        muteLocalMicrophone();
                    }

                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_member_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingInviteMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberInvite(entity.getStaffs());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingJoinMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberJoin(entity.getSenderJid());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingKickMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                removeMeetingMember(entity.getKickId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingLockMessageEntity entity = event.getEntity();

            // 忽略自己发出的锁定消息
            if (TextUtils.equals(mMyJid, entity.getSenderJid())) {
                return;
            }

            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                // Lock state set by another user; the share fragment learns it through
                // AudioMeetingMeetingLockEvent.
                mMeetingLocked = entity.isLocked();

                Toast.makeText(AudioMeetingActivity.this, mMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new UiEvents.AudioMeetingMeetingLockEvent(mMeetingLocked));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            MeetingMemberStatusChangeMessageEntity entity = event.getEntity();
            String userId = entity.getUserId();
            int status = entity.getStatus();

            // The server's status overwrites the local value directly.
            mMembersStatusMap.put(userId, status);

            onMeetingMemberControlStatusChanged(userId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMuteAudioMessageEvent(LogicEvents.MeetingMuteAduioMessageEvent event) {
            MeetingMuteAudioMessageEntity entity = event.getEntity();

            String muteUserId = entity.getMuteUserId();
            boolean muteState = entity.getMuteState();
            String senderJid = entity.getSenderJid();

            boolean processCmd = false;

            // A mute naming another member is not for this user.
            if (!TextUtils.isEmpty(muteUserId) && !TextUtils.equals(muteUserId, mMyJid)) {
                return;
            }

            // A command from the owner applies when it names this user. A mute-all
            // command (empty muteUserId) from the owner skips joint hosts. A command from a joint
            // host applies only to plain members, never to the owner or other joint hosts.
            // Commands from anyone else are ignored.
            if (TextUtils.equals(senderJid, mOwner)) {
                // 主持人的全员静音不作用于联席主持人
                if (!TextUtils.isEmpty(muteUserId) || !mJointHostIds.contains(mMyJid)) {
                    processCmd = true;
                }
            } else if (mJointHostIds.contains(senderJid)) {
                if (!mJointHostIds.contains(mMyJid)) {
                    if (!TextUtils.equals(mOwner, mMyJid)) {
                        processCmd = true;
                    }
                }
            }

            if (!processCmd) {
                return;
            }

            // A mute closes the local stream's audio at once; an unmute only asks the user through
            // a dialog.
            if (muteState) {
                if (TextUtils.isEmpty(muteUserId)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.host_has_setted_all_mute, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.host_has_muted_you, Toast.LENGTH_SHORT).show();
                }

                mRoomManager.enableAudio(mLocalStreamId, false);
            } else {
                showFreeTalkUnmuteDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingPasswordSettingMessageEvent(LogicEvents.MeetingPasswordSettingMessageEvent event) {
            MeetingPasswordSettingMessageEntity entity = event.getEntity();

            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            String password = entity.getPassword();
            mMeetingInfoEntity.setPassword(password);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {

            if (isFinishing()) {
                return;
            }

            event.getEntity();

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            MeetingTransferMessageEntity entity = event.getEntity();
            if (entity != null) {

                // The new owner moves to the front and leaves the host set; sortMemberList then
                // rebuilds the order.
                mOwner = entity.getTransferId();
                mJids.remove(mOwner);
                mJids.add(0, mOwner);
                mJointHostIds.remove(mOwner);

                SmallStaffBean bean = SmallStaffCache.get(mOwner);
                if (bean != null) {
                    String name = bean.getDisplayName();
                    Toast.makeText(AudioMeetingActivity.this, String.format(getResources().getString(R.string.administrator_has_changed_to_format), name), Toast.LENGTH_SHORT).show();
                }

                sortMemberList();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            MeetingWatermarkSettingMessageEntity entity = event.getEntity();

            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            // Redraws the watermark with the new setting.
            mWatermark = entity.isWatermark();
            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only selections started by addMember on this screen are handled.
            if (!TextUtils.equals(event.getSelectFrom(), AudioMeetingActivity.class.getSimpleName())) {
                return;
            }

            ArrayList<String> tmpJids = event.getSelectedJids();
            if (tmpJids == null || tmpJids.isEmpty()) {
                return;
            }

            meetingInviteReq(tmpJids, mMeetingLocked);
            syncVCards(tmpJids);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            // Selections from the simple picker event are invited the same way as the other
            // pickers.
            ArrayList<SmallStaffBean> tmpList = event.getStaffBeans();
            if (tmpList == null || tmpList.isEmpty()) {
                return;
            }

            ArrayList<String> tmpJids = new ArrayList<>();
            for (SmallStaffBean item : tmpList) {
                tmpJids.add(item.getJid());
            }

            meetingInviteReq(tmpJids, mMeetingLocked);
            syncVCards(tmpJids);
        }
    }

    /**
     * SDK room callbacks are reposted to mMainHandler and dropped when finishing or after release.
     * User ids from the SDK may carry a suffix after '_', which is cut off to get the jid.
     */
    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {
        }

        @Override
        public void onRoomUserEnter(final String userId, final Integer usertype, final String voiplist) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onRoomUserEnter() ---- userId = " + userId + ", usertype = "
                            + String.valueOf(usertype) + ", voiplist = " + voiplist);

                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }

                    // Example: "abc_2" becomes "abc".
                    String userId_ = userId;
                    if (userId_.contains("_")) {
                        userId_ = userId.substring(0, userId.indexOf("_"));
                    }

                    // Another user entering stops the calling tone and marks the room as visited,
                    // which later allows the feedback prompt on close.
                    if(!TextUtils.equals(userId_, mMyJid)){
                        mNobodyEnterRoom = false;
                        // 有人进入会议室,暂停呼叫中铃声
                        mPlayerManager.stop();
                    }
                }
            });

        }

        @Override
        public void onRoomUserExit(final String userId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onRoomUserExit() ---- userId = " + userId);

                }
            });
        }

        @Override
        public void onRoomUserStatus(String userId, Integer status, Integer value, String extra) {
        }

        @Override
        public void onStreamAdd(final String streamId, final StreamInfo streamInfo) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " + streamId + ",userId = " + streamInfo.getUserId());

                    if (TextUtils.isEmpty(streamInfo.getUserId())) {
                        return;
                    }

                    String userId = streamInfo.getUserId();
                    if (userId.contains("_")) {
                        userId = streamInfo.getUserId().substring(0, streamInfo.getUserId().indexOf("_"));
                    }
                    // The first mapping seen for a stream is kept.
                    if (!mStreamUserMap.containsKey(streamId)) {
                        mStreamUserMap.put(streamId, userId);
                    }

                    // Remote stream: screen shares are subscribed with a video container, all
                    // others for audio only.
                    if (!streamInfo.isPublish()) { // 远端用户
                        mSubscribeRetryMap.put(streamId, 3);

                        // 订阅流
                        if (streamInfo.isScreen()) { // 共享流(远端)
                            // A remote share replaces any earlier container reference; the
                            // first-frame listener finishes the state once video shows.
                            mShareVideoContainer = mLanviviaSDK.createVideoView(false, userId, streamId, 1, mMyFirstFrameListener);
                            mRoomManager.subscribe(streamId, true, false, mShareVideoContainer.getVideoView());
                            SmallStaffBean smallStaffBean = SmallStaffCache.get(userId);
                            String userName = smallStaffBean == null ? userId : smallStaffBean.getName();
                            mShareUserName = String.format(getResources().getString(R.string.someone_share_video_format), userName);

                            AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                            info.setWindowShareStreamId(streamId);
                            info.setWindowShareContainer(mShareVideoContainer);
                            info.setWindowShareStreamSubscribed(false);
                            info.setWindowShareConnecting(true);
                            mShareMemberInfo = info;
                            EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));

                            notifyMemberDataSetChanged();

                            refreshShareStreamView(streamId);
                        } else { // 普通流(远端)
                            mRoomManager.subscribe(streamId, false, true, null);
                            mSubscribeRetryMap.put(streamId, 3);

                            // The microphone flag is set first, then the audio map; the entry
                            // rebuild afterwards reads mAudioMap, so updateAudioMap must come
                            // before it.
                            onMeetingMemberSdkStatusChanged(userId, streamInfo.isEnableAudio());
                            updateAudioMap(userId, streamInfo);
                            refreshOpenMicView(); // 刷新下麦按钮状态
                            onMeetingMemberControlStatusChanged(userId);
                        }
                    } else { // 本机用户
                        if (streamInfo.isScreen()) { // 共享流(本机)
                            // The local share id allows stopShareScreen; no container is set,
                            // since the own screen is not rendered here.
                            mLocalShareStreamId = streamId;
                            AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                            info.setWindowShareStreamId(streamId);
                            info.setWindowShareContainer(null);
                            info.setWindowShareStreamSubscribed(true);
                            info.setWindowShareConnecting(false);
                            notifyMemberDataSetChanged();
                        } else { // 普通流(本机)
                            // Local camera-source stream; its id is used for every later
                            // enableAudio call.
                            mLocalStreamId = streamId;
                            onMeetingMemberSdkStatusChanged(mMyJid, streamInfo.isEnableAudio());
                            updateAudioMap(userId, streamInfo);
                            refreshOpenMicView(); // 刷新下麦按钮状态
                            onMeetingMemberControlStatusChanged(userId);
                        }
                    }
                }
            });

        }

        @Override
        public void onStreamRemove(final String streamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamRemove() ---- streamId = " + streamId);

                    String userId = mStreamUserMap.get(streamId);

                    // The user was read before the mapping is dropped. A removed remote share
                    // clears its info and the mini view; a removed local share clears
                    // mLocalShareStreamId; any other stream drops the talker flag and the audio
                    // entry, the entry only when it has this stream id, so a newer stream for the
                    // same user stays.
                    mStreamUserMap.remove(streamId);
                    mSubscribeRetryMap.remove(streamId);

                    // 清理界面
                    if (TextUtils.equals(streamId, mShareStreamId)) { // 远端共享流
                        updateShareMemberInfo(userId, "", null);
                        notifyMemberDataSetChanged();
                        refreshShareStreamView("");
                    } else if (TextUtils.equals(streamId, mLocalShareStreamId)) { // 本地共享流
                        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                        if (info == null) {
                            return;
                        }
                        info.setWindowShareStreamId(streamId);
                        info.setWindowShareContainer(null);
                        info.setWindowShareStreamSubscribed(false);
                        notifyMemberDataSetChanged();
                        mLocalShareStreamId = null;

                        refreshShareStreamView("");
                    } else {
                        mTalkers.remove(userId);
                        if (mAudioMap.containsKey(userId) && TextUtils.equals(streamId, mAudioMap.get(userId).getStreamId())) {
                            mAudioMap.remove(userId);
                        }

                        refreshOpenMicView(); // 刷新下麦按钮状态
                        onMeetingMemberControlStatusChanged(userId);
                    }
                }
            });
        }

        @Override
        public void onStreamAvailable(String streamId) {

        }

        @Override
        public void onStreamUnAvailable(final String streamId, String reason) {

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                }
            });
        }

        @Override
        public void onStreamStatus(final String streamId, final Integer key, final Integer value) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                    // Key 2 updates the speaking mark (value 1 is speaking); key 1 is network
                    // quality, for this user and for members, each behind its own function flag.
                    switch (key) {
                        case 2: { // 讲话状态
                            if (value != 1) {
                                mActiveSpeakingOns.remove(userId);
                            } else {
                                mActiveSpeakingOns.add(userId);
                            }

                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                        break;

                        case 1: { // 网络状态

                            // "MEETING-NETWORK-CHECK-MY"：展示自己的网络状态/"MEETING-NETWORK-CHECK-OTHERS"：展示成员列表中的网络状态
                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-MY")) {
                                if (TextUtils.equals(userId, mMyJid)) {
                                    if (value == 2) { // 网络差
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = true;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalIcon.setSelected(false);
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalStatus.setText(getString(R.string.net_poor));
                                        mSignalIcon.setText(getString(R.string.ttf_net_poor));
                                    } else if (value == 1) { // 网络一般
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setText(getString(R.string.net_general));
                                        mSignalIcon.setText(getString(R.string.ttf_net_general));
                                    } else if (value == 0) { // 网络良好
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setText(getString(R.string.net_good));
                                        mSignalIcon.setText(getString(R.string.ttf_net_good));
                                    }
                                }
                            }

                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                                if (!TextUtils.isEmpty(userId) && mMemberUIInfoMap.containsKey(userId)) {
                                    AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                                    if (info == null) {
                                        return;
                                    }

                                    // 网络没有发生改变
                                    if (value == info.getSignalStatus()) {
                                        return;
                                    }

                                    info.setSignalStatus(value);
                                    notifyMemberDataSetChanged();
                                }
                            }
                        }
                        break;
                    }
                }
            });

        }

        @Override
        public void onStreamStats(String streamId, StatsInfo stats) {
        }

        @Override
        public void onStreamUpdate(final String streamId, final Boolean publish, final Boolean enableAudio, final Boolean screen) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamUpdate() ---- streamId = " + streamId + ",userId = " + userId);


                    // 共享流也会上报流更新事件，此种情况要排除
                    if (mAudioMap.containsKey(userId) && mAudioMap.get(userId).isEnableAudio() != enableAudio && !TextUtils.equals(streamId, mShareStreamId)) {
                        // Runs only for users with an audio entry, when the audio flag actually
                        // changes and the stream is not the remote share.
                        updateAudioMap(userId, enableAudio);
                        refreshOpenMicView(); // 刷新下麦按钮状态
                        onMeetingMemberSdkStatusChanged(userId, enableAudio);

                        // 自己的声音状态发生变化，刷新自己的麦克风
                        if (TextUtils.equals(mMyJid, userId)) {
                            // mOpenMicrophone, the button and AudioMeetingMuteLocalEvent all
                            // follow this SDK report, which is how muteLocalMicrophone's toggle
                            // takes effect.
                            mOpenMicrophone = enableAudio;

                            if (enableAudio){
                                // 打开麦克风
                                Toast.makeText(AudioMeetingActivity.this, R.string.microphone_is_on, Toast.LENGTH_SHORT).show();
                                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_audio_solid, true);
                            }else {
                                // 关闭麦克风
                                Toast.makeText(AudioMeetingActivity.this, R.string.microphone_is_off, Toast.LENGTH_SHORT).show();
                                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_meeting_mic_off, false);
                            }
                            EventBus.getDefault().post(new UiEvents.AudioMeetingMuteLocalEvent(mOpenMicrophone));
                        }
                    }
                }
            });

        }

        @Override
        public void onSubscribeState(final String streamId, final int code, final String msg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onSubscribeState() ---- streamId = " + streamId + ",code = " + code + " ,msg = " + msg);

                    String userId = mStreamUserMap.get(streamId);

                    // A successful subscribe refills the retry budget.
                    if (code == 0) { // 订阅成功
                        mSubscribeRetryMap.put(streamId, 3);
                        if (TextUtils.equals(streamId, mShareStreamId)) {
                            updateShareMemberInfo(userId, true, true);
                            notifyMemberDataSetChanged();
                        }
                    } else {
                        // Failures for streams with no budget, such as removed ones, are ignored.
                        // Otherwise reconnects continue while attempts remain: a budget of 3 gives
                        // reconnects leaving 2, 1 and 0, and the next failure marks the share as
                        // failed.
                        if (!mSubscribeRetryMap.containsKey(streamId)) {
                            return;
                        }

                        int logTimes = mSubscribeRetryMap.get(streamId);

                        if (logTimes > 0) {
                            logTimes--;
                            mSubscribeRetryMap.put(streamId, logTimes);

                            mRoomManager.reconnect(streamId);
                        } else {
                            if (TextUtils.equals(streamId, mShareStreamId)) {
                                updateShareMemberInfo(userId, false, false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRoomUserNetwork(String userId, int network) {

        }

        @Override
        public void onPublishState(final boolean isScreen, final int code, final String msg, final String streamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onPublishState() --- isScreen = " + isScreen + ",code = " + code + " ,msg = " + msg);
                    // The first successful publish ends the first-join phase. On a creator's first
                    // join the microphone opens and the server is told it is unmuted; other
                    // members are told they start muted.
                    if (code == 0) {
                        mPublishRetryCount = 3;

                        if (mFirstJoin) {
                            mFirstJoin = false;
                            if (mIsCreatorFirstJoin && TextUtils.equals(mMyJid, mOwner)) {
                                mIsCreatorFirstJoin = false;
                                mRoomManager.enableAudio(mLocalStreamId, true);
                                muteAudioWithoutDialog(false, mMyJid);
                            } else {
                                if (!TextUtils.equals(mMyJid, mOwner)) {
                                    Toast.makeText(AudioMeetingActivity.this, R.string.muted_turn_on_microphone_speak, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // After every successful publish the button reflects mOpenMicrophone.
                        onOperationIconChanged(mMicBtn, mMicTv, mOpenMicrophone ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mOpenMicrophone);
                    } else {
                        // Up to 3 reconnects before the user is asked to rejoin.
                        if (mPublishRetryCount > 0) {
                            mPublishRetryCount--;
                            mRoomManager.reconnect(streamId);
                        } else {
                            Toast.makeText(AudioMeetingActivity.this, R.string.failed_to_publish_please_rejoin, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }



    }

    /**
     * Room lifecycle: a join publishes the camera source and marks the state connected; a close
     * finishes the page; error 701109 fails the join; room creation posts the new key to mHandler.
     */
    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {
        }

        @Override
        public void onRoomJoinSuccess() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomJoinSuccess()");
                    // Publishing happens only after the room is joined; the local stream then
                    // arrives in onStreamAdd.
                    mRoomManager.publish(mVideoSource);

                    changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
                }
            });
        }

        @Override
        public void onRoomClosed(int reason) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomClosed");
                    // The feedback prompt shows only when someone else entered and this close is
                    // not a switch to a new meeting.
                    if (!mNobodyEnterRoom) {
                        if (!mIsJoinNewMeeting) {
                            MeetingTools.showSuggestDialogActivity(AudioMeetingActivity.this, 6, mMeetingId);
                        }
                    }

                    finish();
                }
            });

        }

        @Override
        public void onFeedback(int code, String msg) {

        }

        @Override
        public void onRoomError(final int errorCode, final String errorMsg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioSdkJoin("errorCode = " + errorCode);
                    if (errorCode == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.FAILURE);
                    }
                }
            });
        }

        @Override
        public void onNetWorkQuality(int quality) {
        }

        @Override
        public void onNetMeasure(String msg) {

        }

        @Override
        public void onRoomCreateSuccess(String roomID) {
            // Posted as message 804 so meetingCreateReq runs on mHandler's thread.
            Message message = mHandler.obtainMessage();
            message.obj = roomID;
            message.what = 804;
            mHandler.sendMessage(message);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomID);
        }
    }
}
