package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.os.Handler;
import android.support.rastermill.AnimatedImageView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.MeetingViewSwitchPad;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.widget.VideoContainer;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import android.view.MotionEvent;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.util.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import android.widget.AbsListView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.MeetingChangeHostReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingDismissReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingLockReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingScreenShareRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.businessunit.StartPreMeetingRoomRunnable;
import java.util.List;
import android.Manifest;
import android.os.Bundle;
import androidx.annotation.StringRes;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import java.util.HashSet;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import java.util.Map;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.SystemClock;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.FrameLayout;
import androidx.annotation.RequiresApi;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity;
import beldavia.sdk.widget.PPMVideoView;
import androidx.annotation.Nullable;
import com.mivaro.snmessenger.businessunit.MeetingPasswordSettingReqRunnable;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.widget.MeetingInfoPopupWindow;
import android.support.rastermill.FrameSequenceDrawable;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.logic.events.MemberSelectEvents;
import beldavia.sdk.IRoomListener;
import beldavia.sdk.bean.StreamInfo;
import com.mivaro.imengine.FunctionManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.bean.StatsInfo;

/**
 * Besides its own buttons, this fragment serves the fullscreen fragment through
 * OnScreenShareOperationListener. muteLocal, enableVideo and handleSpeakerphone() lead back into
 * the same toggles the bottom bar uses, so both screens change one shared local mic, camera and
 * speaker state.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

    public interface OnMemberAudioMuteChangeListener {
        /**
         * memberAudioMuteChangeStatus calls this with isMute set to the inverse of a stream's
         * audio flag: for remote members from updateAudioAndVideo, and for the local user from
         * updateLocalAudioVideoState.
         */
        void setStatus(String jid, boolean isMute);
    }

    // Ignores first-frame notifications from the video SDK
    public class MyPPFirstFrameListener implements OnFirstFrameListener {
        /**
         * The constructor is private, so only this class creates the listener. initPPMeeting
         * builds the single instance, and onStreamAdd passes it to every remote video view it
         * creates.
         */
        private MyPPFirstFrameListener() {}

        @Override
        public void firstFrameReach(String s) {}
    }

    private static final String TAG = VideoMeetingFragment.class.getSimpleName();

    private static final int SWITCH_LOCAL_MIRROR_DELAY = 500;
    private static final int OPERATE_PAD_DELAY_SECOND = 5000;
    private static final int MEMBER_JOIN_TIP_LIST_VIEW_GONE_DELAY = 3000;

    /**
     * These three levels match the reportMessage values 0, 1 and 2, which onStreamStatus maps to
     * the good, general and poor signal labels; that method compares the raw numbers directly.
     */
    private static final int NETWORK_STATUS_STRONG = 0;
    private static final int NETWORK_STATUS_NORMAL = 1;
    private static final int NETWORK_STATUS_WEAK = 2;

    /**
     * Uid of the logged-in account, read in onCreateView. It is compared with the owner, joint
     * hosts, stream users and event senders throughout the class, and is also the user id passed
     * to joinRoom, createRoom and the local video view.
     */
    private String mMyJid;

    /**
     * Owner jid, taken from the meeting info in loadMemberStatus and replaced by onOwnerChange
     * after a transfer. Owner checks compare it with TextUtils.equals against mMyJid or a member
     * jid.
     */
    private String mOwner;

    /**
     * Filled from the token reply's getEmail value. initPPMeeting passes it to setToken as the
     * second argument for every meeting type except the important video type.
     */
    private String mDomain;

    /**
     * Server-side meeting id from the arguments. Before a new join request, reset and the negative
     * button of showInMeetingDialog can point it at another meeting.
     */
    private String mMeetingId;

    private String mSubject;

    private PlayerManager mPlayerManager;

    private WatermarkView mWatermarkView;

    /**
     * Server clock from the latest info or join reply. showDuration combines it with mCreateTime
     * and mLocalTimestamp to find how long the meeting has run, so the result does not depend on
     * how far the device clock is off.
     */
    private long mServerTimestamp;

    /**
     * Device time captured in setMeetingInfo, which is when the server timestamp was applied. The
     * time from then to now is added to the server-side elapsed time.
     */
    private long mLocalTimestamp;

    /**
     * Local meeting type from the arguments. It selects the second setToken argument and the type
     * name in the copied invite text, and it goes with the meeting id to MeetingManager when the
     * meeting ends.
     */
    private int mMeetingLocalType;

    private long mCreateTime;

    /**
     * Chat session the meeting was started from. When set, firstInviteMember opens that session's
     * own member picker; when empty, it uses the general picker or the preset list.
     */
    private String mSessionId;

    /**
     * Set by onRoomKeyNotExist. While it is true, the token reply creates the SDK room instead of
     * joining. The next info reply (code 567) then clears it, builds the local view and joins the
     * newly created room.
     */
    private boolean mIsNeedCreate;

    /**
     * Boolean from the arguments, passed as the only flag of the first meetingJoinReq in
     * onCreateView.
     */
    private boolean mIsForce;

    /**
     * SDK token from the token reply, handed to setToken in initPPMeeting.
     */
    private String mToken;
    private TextView mMeetingLiveStatusText;
    //记录主会场上成员的name jid的对应关系
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<String, VideoMeetingMemberUIInfo>();
    //记录入会成员Info
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<String, VideoMeetingMemberUIInfo>();
    //记录成员的状态（静音、切换状态
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<String, Integer>();

    /**
     * Cloud config URL for the SDK, taken from the token reply's getDomain value.
     */
    private String mConfigUrl;

    /**
     * SDK room id. It comes from the arguments, is refreshed by each meeting info, or is set by
     * onRoomCreateSuccess after a create. joinMeeting refuses to continue when it is empty.
     */
    private String mRoomKey;

    /**
     * Local microphone state. It starts from the arguments and afterwards changes only in
     * updateLocalAudioVideoState, when the SDK reports the local stream. The mic button asks the
     * SDK for the opposite of this value.
     */
    private boolean mAudioEnable = true;

    /**
     * Local camera state, maintained the same way as mAudioEnable. initPPMeeting uses both as the
     * publish flags, and the screen on/off receiver and the pause/resume handling read it.
     */
    private boolean mVideoEnable = true;

    /**
     * True from the screen capture result until stopShareScreen. While it is set, the share button
     * opens the stop dialog instead of starting a share.
     */
    private boolean mSelfSharing = false;
    /**
     * Stream id of the active screen share, local or remote. Empty or null means nobody is
     * sharing, which isSharing and refreshWatermarkView rely on.
     */
    private String mCurrentSharedStreamId;

    /**
     * Member whose tile is open in the fullscreen fragment. Stream changes for this jid post
     * VideoMeetingFullscreenInfoUpdateEvent, and exitFullScreen empties it.
     */
    private String mCurrentFullscreenJid;

    /**
     * Tracks which camera is in use so the switch button's selected state can follow it;
     * switchCamera flips it.
     */
    private boolean mIsBackCamera;

    /**
     * Host activity, set in both onAttach overloads and cleared in onDetach. isFinishing treats a
     * null value as finishing, so most callbacks stop once the fragment is detached.
     */
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    /**
     * Fragment currently shown in fragment_container; showFragment hides it when another fragment
     * is shown.
     */
    private Fragment mLastFragment;
    private View mOperateLayout;

    private VideoMeetingActiveMemberStatusView mMeetingVideoView;

    private RecyclerView mMemberStatusRecyclerView;

    private ScrollLayout mScrollLayout;

    private View mShareTipView;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;

    /**
     * True while the chat tab is selected. Opening or closing the member panel then swaps the
     * operate buttons for the chat input.
     */
    private boolean mIsSelectChatTab;
    /**
     * Lock state from the meeting info. A lock success (code 561) flips it locally, and lock
     * pushes from other members overwrite it.
     */
    private boolean mIsMeetingLocked;
    /**
     * Together with the next three fields, records the target of an accepted new meeting call.
     * onDestroy posts StartNewMeetingEvent with these values when mIsJoinNewMeeting is set.
     */
    private int mNewMeetingRoomType;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private String mNewMeetingId;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    /**
     * Copied from muteMyAudio's argument when the permission is granted.
     * updateLocalAudioVideoState uses it to choose between the 'microphone on/off' toast and the
     * 'admin has muted you' toast.
     */
    private boolean mIsSelfOperation;
    /**
     * Set when the user accepts another meeting's call. It suppresses the feedback dialog in
     * onRoomClosed and makes onDestroy post StartNewMeetingEvent.
     */
    private boolean mIsJoinNewMeeting;
    private IconText mFullScreen;
    /**
     * Selects the first request in onCreateView and in reset: a join request when true, an info
     * request otherwise.
     */
    private boolean mNeedJoin;
    private IconText mSignalIcon;
    private TextView mSignalStatus;
    private LinearLayout mActiveStatusLayout;
    private AnimatedImageView mActiveSpeaking;
    /**
     * Jid of the member sharing the screen. It ranks that member right after the owner, adds a
     * sharing suffix to the name label, turns on the watermark for others, and hides the
     * view-switch item in the more menu.
     */
    private String mCurrentShareUserId;
    /**
     * Orientation listener registered when a local screen share starts and unregistered in
     * stopShareScreen.
     */
    private ComponentCallbacks mComponentCallback;

    private ListView mMemberJoinTipListView;
    private RelativeLayout mOperationTopView;
    /**
     * SDK handle created in initPPMeeting and nulled in releaseResource; the room manager, the
     * video sources and every video view come from it.
     */
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private VideoContainer mLocalVideoView;
    private VideoContainer mLocalScreenView;
    /**
     * Id the SDK gave our published camera stream, learned in onStreamAdd. enableAudio and
     * enableVideo calls for the local user go through it.
     */
    private String mLocalStreamId;
    private boolean mIsLandscape;
    private IVideoSource mVideoSource;
    /**
     * Source for a local screen share. The component callback sets its landscape mode, and
     * stopShareScreen releases it.
     */
    private IVideoSource mScreenSource;
    /**
     * All member jids in member-list order. sortMemberList rebuilds it, the member fragment reads
     * it, and its size is the denominator of the member count label.
     */
    private ArrayList<String> mJids = new ArrayList<>();
    /**
     * Member ids from the server's meeting info, plus members first seen in status changes.
     * sortMemberList orders mJids from this list.
     */
    private ArrayList<String> mMemberIds = new ArrayList<>();
    /**
     * Mirror flag for the local preview. initLocalVideoView applies it, and onLocalStreamMirror
     * flips it after each camera switch.
     */
    private boolean mIsLocalStreamMirror = true;
    /**
     * Stays true until another user enters the SDK room. While it is true, the owner hears the
     * ring tone when inviting; once it is false, a room close can show the feedback dialog.
     */
    private boolean mNobodyEnterRoom = true;
    /**
     * Set once meeting info has been applied; read through isMeetingStarted.
     */
    private boolean mMeetingStarted = false;
    private TextView mMemberSizeText;

    /**
     * Set when our own stream reports poor network. Tapping the signal label then shows a hint to
     * switch networks.
     */
    private boolean isMeetingNetPoor = false;
    /**
     * Counter stamped on each new UI info as its join position. sortJoinedMembers uses it to keep
     * earlier joiners ahead of later ones within the same group.
     */
    private int mUserJoinCurrentPosition = 0;
    /**
     * True until the token reply is handled, or until the create path starts. It limits the token
     * request to one, and it blocks rejoins on connection events before the first join has
     * completed.
     */
    private boolean mFirstJoin = true;
    private PPMVideoViewClickListener mPPMVideoViewCallBack;
    private TextView mUserName;
    private IconText mUserMuteIcon;
    private Chronometer mDurationTimeView;
    private BroadcastReceiver mScreenStatusReceiver;
    /**
     * Preferred speaker routing from the arguments. handleSpeakerphone stores the applied choice
     * here when no headset is plugged in.
     */
    private boolean mSpeakerphoneOn = true;

    /**
     * Bound to the looper of the thread that constructs the fragment. Every SDK listener callback
     * re-posts its work here before touching views or maps.
     */
    private Handler mMainHandler = new Handler();
    /**
     * MeetingJoinHandler built in onCreateView; join and pre-start request results reach the
     * IMeetingJoinCallback methods through it.
     */
    private Handler mMeetingJoinReqHandler;
    /**
     * Unmute prompt shown when a host lifts a mute; its dismiss listener clears this field.
     */
    private CustomDialogFragment mUnmuteDialog;
    /**
     * At most one progress dialog exists. showProgressDialog creates it only when this field is
     * null and dismissProgressDialog nulls it, so overlapping requests share one dialog and the
     * first reply closes it.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Backing list for the join/leave tip adapter; mJoinTipListViewGoneRunnable clears it when the
     * list hides.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    /**
     * Set by the one-click recall item. The next invite success (code 575) shows the recall toast
     * once and clears the flag.
     */
    private boolean mOneClickCall = false;
    /**
     * Members preselected in the picker the first time addMember runs; the field is nulled right
     * after that use.
     */
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    /**
     * Off by default and changed only by the settings result, so join/leave tips stay hidden until
     * the user turns them on there.
     */
    private boolean mIsMemberJoinPrompt = false;

    /**
     * Member shown in the large video view in mode 2 and marked active among the tiles. Tile
     * clicks, status changes, share changes and removals move it.
     */
    private String mActiveJid;
    private View mChatTab;
    /**
     * First visible recycler item at the last idle scroll. showRecyclerView uses it to restore the
     * position.
     */
    private int mCurrentListItemIndex;
    /**
     * Selected pager page. It decides which tiles get video in setViewPagerItemVideoEnable and
     * which indicator dot is white.
     */
    private int mCurrentPageIndex;
    private EventBusHandler mEventBusHandler;
    private ImageView[] mIndicationPoints;
    /**
     * When set, minimize also starts the app's launcher activity after sending the meeting screen
     * back.
     */
    private boolean mIsBackgroundStart;
    /**
     * From the arguments. firstInviteMember acts for the owner only while this is set, and it is
     * cleared when the ring starts there or when the first other user enters the room.
     */
    private boolean mIsCreatorFirstJoin;
    /**
     * Selects the large-room member picker with mode 3 instead of the normal picker with mode 1 in
     * firstInviteMember.
     */
    private boolean mIsLargeRoom;
    /**
     * Pager page count at the last full refresh. notifyItemInserted and notifyItemRemoved compare
     * it with the current count to decide whether pages and indicator must be rebuilt.
     */
    private int mLastPageCount;
    private MeetingChatFragment mMeetingChatFragment;
    private MeetingInfoEntity mMeetingInfoEntity;
    private IconText mMeetingMember;
    private VideoMeetingMemberFragment mMeetingMemberFragment;
    /**
     * A new pad is built each time the more menu opens. The lock (561) and free-talk (995) replies
     * update buttons on the most recent instance.
     */
    private MeetingOperatePad mMeetingOperatePad;
    private MeetingBroadcastReceiver mMeetingReceiver;
    private TextView mMeetingTitle;
    private MeetingViewSwitchPad mMeetingViewSwitchPad;
    private OnMemberAudioMuteChangeListener mMemberAudioChangeListener;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
    private View mMemberTab;
    private ArrayList<SmallStaffBean> mMembersToShowList;
    private IconText mOperationHandsFree;
    private IconText mOperationHangUp;
    private IconText mOperationInvite;
    private IconText mOperationMore;
    private View mOperationMoreView;
    private IconText mOperationMute;
    private TextView mOperationMuteText;
    private IconText mOperationShare;
    private TextView mOperationShareText;
    private IconText mOperationSwitchCamera;
    private IconText mOperationVideo;
    private TextView mOperationVideoText;
    private MyPPFirstFrameListener mPPFirstFrameListener;
    private LinearLayout mPointGroup;
    private ImageView mRedPoint;
    private ViewPager mViewPager;
    /**
     * SDK stream id to member jid, filled in onStreamAdd and initLocalVideoView and emptied per
     * stream in removeStreamFromSDKInfo. Most SDK callbacks resolve their user through this map.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    /**
     * Stream id to the video container that renders it; releaseVideoContainer releases every
     * container left in it.
     */
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    /**
     * Last audio flag seen per stream. onStreamUpdate skips a remote update when this map and
     * mVideoMap both already hold the reported values.
     */
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();
    /**
     * Users the SDK reports inside the room, with any suffix after an underscore removed. Its size
     * is the numerator of the member count label.
     */
    private ArrayList<String> mJoinedUsers = new ArrayList<>();
    /**
     * Joint hosts in insertion order. The no-argument sortJoinedMembers gives only the first one
     * found among the tiles a fixed slot after the owner and sharer.
     */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    /**
     * Per-jid SDK state kept across rebuilds, so createMemberUIInfo reuses stream ids and flags
     * when loadMemberStatus recreates the UI infos.
     */
    private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();
    /**
     * Starts as DISCONNECTED. changeState ignores a state equal to the current one, so the side
     * effects of each transition run once.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;

    /**
     * With free talk on, members may open their mic. With it off, plain members can only close it,
     * and hosts see the solid mic-off item in the menu.
     */
    private boolean mFreeTalk = true;
    /**
     * Meeting watermark setting. refreshWatermarkView shows the overlay only when this is on and
     * someone else is sharing.
     */
    private boolean mWatermark = true;
    /**
     * View mode: 2 uses the horizontal recycler strip with a large active view, while 0 and 1 use
     * the paged grid. The notify helpers and the video-enable logic branch on it.
     */
    private int mMeetingViewMode = 2;

    /**
     * Hides and empties the join tip list. It is posted 3000 ms after the latest tip or after a
     * scroll settles, and it is cancelled when a new tip arrives or a scroll starts.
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
     * Receives the worker runnables' replies by message code. The handler is bound to the
     * constructing thread's looper, and each message first closes the progress dialog that the
     * matching request opened.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            // Replies that arrive after the screen has started closing are dropped entirely,
            // before the dialog is touched.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();

            switch (msg.what) {

                case 100:
                    showToast(R.string.network_error);
                    mActivity.finish();
                    break;

                case 567:
                    //如果会议被删除，直接移除，不创建及更新UI
                    MeetingInfoRspEntity infoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    // setMeetingInfo must run before loadMemberStatus. It refreshes the local
                    // timestamp, create time, room key, hosts and member ids that loadMemberStatus
                    // and its showDuration call read.
                    mMeetingInfoEntity = infoRspEntity.getMeetingInfoEntity();
                    mServerTimestamp = infoRspEntity.getTimestamp();
                    setMeetingInfo();

                    // A dismissed meeting ends here, before any member state is built or the token
                    // is requested.
                    if (mMeetingInfoEntity.isDismissed()) {
                        showToast(R.string.meeting_is_dismissed);
                        MeetingManager.getInstance()
                                .noticeMeetingFinished(mMeetingId);
                        mActivity.finish();
                        return;
                    }

                    loadMemberStatus();

                    // The token is fetched only on the first pass; later info replies, such as the
                    // one after onMemberExists, only rebuild the member lists.
                    if (mFirstJoin) {
                        meetingTokenReq();
                    }

                    //如果还需要创建会议
                    if (mIsNeedCreate) {
                        // Reached after onStartPreSuccess on the create path. Clearing the flag
                        // first stops later info replies from building the local view and joining
                        // a second time.
                        mIsNeedCreate = false;
                        initLocalVideoView();
                        joinMeeting();
                    }

                    break;
                case 566:
                    showToast(R.string.meeting_info_req_fail);
                    MeetingManager.getInstance()
                            .noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    mActivity.finish();
                    break;
                case 806:
                    showToast(R.string.network_exception_check_network_connection);
                    MeetingManager.getInstance()
                            .noticeMeetingFinished(mMeetingId);
                    mActivity.finish();
                    break;
                case 807:
                    // Reply to meetingTokenReq. The reply's email field becomes mDomain and its
                    // domain field becomes mConfigUrl, and the SDK must be initialised with them
                    // before any room call below.
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    // Cleared here, so later connection-status events are allowed to rejoin.
                    mFirstJoin = false;
                    initPPMeeting();
                    // Create path: createRoom answers through onRoomCreateSuccess, and the join
                    // happens only after the pre-start request and a new info reply.
                    if (mIsNeedCreate) {
                        createMeeting();
                    } else {
                        initLocalVideoView();
                        joinMeeting();
                    }
                    // Runs on both paths; it only does something for the owner on a first join.
                    firstInviteMember();
                    break;

                case 804:
                    // Room id from onRoomCreateSuccess. It is stored as the room key and sent as
                    // the topic argument of the pre-start request, whose success leads to
                    // meetingInfoReq.
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 598:
                    Toast.makeText(mActivity, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 561:
                    // The lock state is toggled locally on success instead of being read from the
                    // reply, so it stays correct only because meetingLockReq sent the opposite of
                    // the current value. The pad's lock icon, its state and the share item's
                    // visibility follow the new value.
                    mIsMeetingLocked = !mIsMeetingLocked;
                    OperateButtonData operateData = mMeetingOperatePad.getDataByNameId(R.string.lock);
                    OperateButtonData shareOpereateData = mMeetingOperatePad.getDataByNameId(R.string.share);
                    if (mIsMeetingLocked) {
                        operateData.setIcon(R.string.ttf_meeting_locked_solid);
                        operateData.setState(0);
                        showToast(R.string.locked_meeting_need_host_invite);
                        shareOpereateData.setVisibility(false);
                    } else {
                        operateData.setIcon(R.string.ttf_meeting_unlock);
                        operateData.setState(1);
                        showToast(R.string.unlocked_meeting_everyone_can_invite);
                        shareOpereateData.setVisibility(true);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 560:
                    // mIsMeetingLocked still holds the state from before the request, so false
                    // means a lock attempt failed and true means an unlock attempt failed.
                    if (!mIsMeetingLocked) {
                        // 主持人锁定会议失败
                        showToast(R.string.lock_meeting_fail);
                    } else {
                        showToast(R.string.unlock_meeting_fail);
                    }
                    break;
                case 562:
                    int errorCodeFor562 = ((ErrorEntity) msg.obj).getCode();
                    // Error codes 1001 and 1008 get their own messages. Any other code falls back
                    // to the lock or unlock failure text, chosen by the same rule as code 560.
                    switch (errorCodeFor562) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        case 1008:
                            showToast(R.string.error_meeting_id_not_exist);
                            break;
                        default:
                            if (!mIsMeetingLocked) {
                                showToast(R.string.lock_meeting_fail);
                            } else {
                                showToast(R.string.unlock_meeting_fail);
                            }
                            break;
                    }
                    break;
                case 574:
                    Toast.makeText(mActivity, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 575:
                    MeetingInviteMessageEntity entity = (MeetingInviteMessageEntity) msg.obj;
                    // Only the reply to a one-click recall shows the recall toast; ordinary
                    // invites are silent on success.
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(mActivity, R.string.have_been_recalled_non_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 571:
                    Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 573:
                    // Transfer errors: 1001 and 1008 get specific toasts, and every other code
                    // gets the generic transfer failure.
                    int errorCodeFor573 = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCodeFor573) {
                        case 1001:
                            Toast.makeText(mActivity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008:
                            Toast.makeText(mActivity, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 569:
                    // For this code only the joined/total count label is redrawn.
                    refreshMemberSizeUI();
                    break;
                case 564:
                    // Our dismiss succeeded. The SDK room is dismissed first, then finishUI exits
                    // the room and leaves onRoomClosed to finish the activity.
                    mRoomManager.dismissRoom();
                    showToast(R.string.meeting_is_dismissed);
                    finishUI();
                    break;
                case 563:
                    showToast(R.string.dismiss_meeting_fail);
                    break;
                case 565:
                    int errorCode = ((ErrorEntity) msg.obj).getCode();
                    // Dismiss errors: 1009 closes the meeting without a toast and returns at once,
                    // and 1008 shows the missing-meeting toast before closing. 1001 and any other
                    // code only show a toast and keep the meeting open.
                    switch (errorCode) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        case 1009:
                            finishUI();
                            return;
                        case 1008:
                            //会议号不存在
                            showToast(R.string.error_meeting_id_not_exist);
                            finishUI();
                            break;
                        default:
                            showToast(R.string.dismiss_meeting_fail);
                            break;
                    }
                    break;
                case 568:
                    showToast(R.string.kick_video_room_fail);
                    break;
                case 570:
                    // Kick errors: 1001, 1008 and 1011 map to specific toasts, and everything else
                    // to the generic kick failure.
                    int errorCodeFor570 = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCodeFor570) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        case 1008:
                            showToast(R.string.error_meeting_id_not_exist);
                            break;
                        case 1011:
                            showToast(R.string.member_not_found);
                            break;
                        default:
                            showToast(R.string.kick_video_room_fail);
                            break;
                    }
                    break;

                case 974:
                    // Success of our own change-host request goes through onHostChanged, the same
                    // method the pushed host-change event uses.
                    onHostChanged(((MeetingChangeHostMessageEntity) msg.obj).getAddHostId(),
                            ((MeetingChangeHostMessageEntity) msg.obj).getRemoveHostId());
                    break;
                case 973:
                    showToast(R.string.change_host_failed);
                    // Returns instead of breaking; the progress dialog has already been dismissed
                    // above.
                    return;
                case 1083:
                    MeetingPasswordSettingMessageEntity passwordSetEntity =
                            (MeetingPasswordSettingMessageEntity) msg.obj;
                    // Keeps the stored password current, so the settings screen opens with the
                    // saved value next time.
                    mMeetingInfoEntity.setPassword(passwordSetEntity.getPassword());
                    break;
                case 675:
                    MeetingMuteAudioMessageEntity mutedAllEntity = (MeetingMuteAudioMessageEntity) msg.obj;
                    String muteUserId = mutedAllEntity.getMuteUserId();
                    // An empty mute user id means the request covered everyone, and only then is
                    // the toast shown.
                    if (TextUtils.isEmpty(muteUserId)) {
                        showToast(R.string.mute_all_members);
                    }
                    break;
                case 1073:
                    // Builds invite text for the clipboard. The time part is the begin date and
                    // time; when the end is positive, it adds '-' and then only the end's HH:mm if
                    // both fall on the same calendar day, or the full end date and time if they do
                    // not. An end of 0 or less leaves just the begin.
                    GetMeetingShareLinkEntity linkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    //格式化会议开始结束时间
                    long beginTime = linkEntity.getBeginDate();
                    long endTime = linkEntity.getEndDate();
                    StringBuffer timeStr = new StringBuffer(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"));
                    timeStr.append(" ")
                            .append(SessionTool.formatTimestamp2Date(beginTime, "HH:mm"));
                    if (endTime > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
                            //会议结束时间是同一天用HH:mm
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));

                        } else {
                            //会议结束时间不同天用yyyy/MM/dd HH:mm
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    //视频会议、重要视频会议区分
                    String meetingTypeName = "";
                    // Only the two video types get a type name; any other local type leaves the
                    // name empty in the first line of the text.
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                        meetingTypeName = getString(R.string.video_meeting);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                        meetingTypeName = getString(R.string.important_video_conference);
                    }
                    SysApplication.copyToClipboard(new StringBuffer()
                            .append(getString(R.string.format_invite_you_join_meeting, meetingTypeName))
                            .append("\n")
                            .append(getString(R.string.format_subject, linkEntity.getSubject()))
                            .append("\n")
                            .append(getString(R.string.format_time, timeStr))
                            .append("\n")
                            .append(getString(R.string.format_meeting_number, linkEntity.getMeetingNumber()))
                            .append("\n")
                            .append(getString(R.string.click_link_to_join_meeting))
                            .append("\uff1a")
                            .append("\n")
                            .append(linkEntity.getLinkUrl()).toString());
                    Toast.makeText(mActivity, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    break;
                case 995:
                    // Free talk flips locally on success, matching the request, which asked for
                    // the opposite of mFreeTalk. The pad item's icon, its state and the toast
                    // follow the new value.
                    mFreeTalk = !mFreeTalk;
                    OperateButtonData operateButtonData = mMeetingOperatePad.getDataByNameId(R.string.forbid_open_mic);
                    if (mFreeTalk) {
                        operateButtonData.setIcon(R.string.ttf_meeting_mic_off);
                        operateButtonData.setState(1);
                        showToast(R.string.prompt_for_host_when_close_forbid_open_mic);
                    } else {
                        operateButtonData.setIcon(R.string.ttf_meeting_mic_off_solid);
                        operateButtonData.setState(0);
                        showToast(R.string.prompt_for_host_when_forbid_open_mic);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 676:
                    // The reply carries a Boolean, and only true produces the failure toast.
                    if ((Boolean) msg.obj) {
                        showToast(R.string.fail_to_operate);
                    }
                    break;
                case 822:
                    Toast.makeText(mActivity, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private IVideoMeetingStatusListener mMeetingStatusListener = new IVideoMeetingStatusListener() {
        @Override
        public void onRetryClickListener(String memberId, String streamId) {
            // A retry from a tile does nothing until initPPMeeting has created the room manager.
            if (mRoomManager == null) {
                return;
            }
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(memberId);
            if (uiInfo != null) {
                MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                if (sdkMemberInfo == null) {
                    return;
                }
                // A stream id equal to the member's camera stream marks the camera as
                // reconnecting; any other id is treated as the shared screen stream.
                if (TextUtils.equals(streamId, sdkMemberInfo.getCameraStreamId())) {
                    sdkMemberInfo.setCameraReconnecting(true);
                } else {
                    sdkMemberInfo.setSharedReconnecting(true);
                }
                // The tile is refreshed before reconnect is called, so it can show the
                // reconnecting state while the SDK retries. onSubscribeState clears the flag when
                // the outcome arrives.
                updateMemberSDKInfo(memberId, streamId);
                mRoomManager.reconnect(streamId);
            }
        }
    };

    /**
     * 邀请成员界面
     */
    private void addMember() {
        // Counts every known member, joined or not, against the size limit. With a limit of 25 and
        // 25 known members the result is 0 and the picker does not open.
        int maxCount = MeetingTools.getVideoMeetingMaxMemberSize() - mMemberInfoHashList.size();
        if (maxCount == 0) {
            Toast.makeText(mActivity, getString(R.string.the_meeting_member_has_reached_the_celling), Toast.LENGTH_SHORT).show();
            return;
        }
        // Everyone with a status entry, invited or present, is excluded from the picker so they
        // cannot be invited twice.
        ArrayList<String> selectIds = new ArrayList<>(mMeetingMembersStatusMap.keySet());
        //判断自己是否是主持人
        boolean isHost = TextUtils.equals(mMyJid, mOwner);
        //判断自己是否联席主持人
        boolean isJointHost = mJointHosts.contains(mMyJid);

        // The owner and joint hosts may invite whether or not the meeting is locked; other members
        // only while it is unlocked.
        if (isHost || isJointHost || !mIsMeetingLocked) {
            SelectParamsEntity entity = new SelectParamsEntity.Builder().
                    setTitle(getString(R.string.select_members)).
                    setExceptJids(selectIds).
                    setSelectedStaffs(mExtraSelectedMemberList).
                    setMaxCount(maxCount).
                    setShowChooseGroupChatView(true).
                    setSelectFrom(1).create();
            // The preselection applies only to the first picker shown.
            mExtraSelectedMemberList = null;
            Intent intent = MemberSelectIntentFactory.create(mActivity, entity);
            // The picker reports back through MemberSelectEvents.SelectEvent, and
            // onMemberSelectEvent accepts only events tagged with this class's simple name.
            MemberSelectEventManager.getInstance().setSelectFrom(VideoMeetingFragment.class.getSimpleName());
            startActivityForResult(intent, 1013);
            FloatWindowController.getInstance().setIsPrevent(true);
        } else {
            Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static final int REQUEST_CODE_MEMBER_SELECT = 0x417;

    private void changeState(final MeetingTools.PPMeetingConnectorState state) {
        // Posted through mHandler, so SDK threads may call this. The new state is stored even
        // while the screen is closing, and only the UI reaction is then skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPPMeetingConnectorState == state) {
                    return;
                }
                mPPMeetingConnectorState = state;
                if (isFinishing()) {
                    return;
                }
                switch (mPPMeetingConnectorState) {
                    case CONNECTING:
                        showProgressDialog();
                        break;
                    case CONNECTED:
                        dismissProgressDialog();
                        // handleSpeakerphone returns early until the state is CONNECTED, so audio
                        // routing is first applied here, as soon as the room is joined.
                        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
                        break;
                    case DISCONNECTED:
                        dismissProgressDialog();
                        showToast(R.string.meeting_connect_failed);
                        // A plain disconnect closes through finishUI without sending the server
                        // exit request.
                        finishUI();
                        break;
                    case FAILURE:
                        dismissProgressDialog();
                        // FAILURE and unexpected disconnect both send the server exit request
                        // first. In the unexpected case, closing is left to the OK button of the
                        // error dialog.
                        meetingExitReq();
                        showToast(R.string.meeting_join_req_fail);
                        finishUI();
                        break;
                    case DISCONNECTED_UNEXPECTED:
                        dismissProgressDialog();
                        meetingExitReq();
                        showErrorDialog(mActivity.getResources().getString(R.string.meeting_connect_failed));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void createMeeting() {
        // The meeting info's subject takes priority over the argument. An empty result falls back
        // to a default subject built from the local user's display name.
        if (mMeetingInfoEntity != null) {
            mSubject = mMeetingInfoEntity.getSubject();
        }
        if (TextUtils.isEmpty(mSubject)) {
            mSubject = getString(R.string.format_video_meeting_default_subject, SmallStaffCache.get(mMyJid).getDisplayName());
        }
        // The result arrives in onRoomCreateSuccess, which hands the new room id to mHandler as
        // code 804.
        mRoomManager.createRoom(mMyJid, mSubject, false);
    }

    /**
     * Builds a fresh UI info for a jid from the current status map, owner, joint hosts and active
     * jid. The cached SDK info is attached if one exists; otherwise a new one is created and
     * cached.
     */
    private VideoMeetingMemberUIInfo createMemberUIInfo(String member) {
        VideoMeetingMemberUIInfo videoMeetingMemberUIInfo = new VideoMeetingMemberUIInfo();
        videoMeetingMemberUIInfo.setJid(member);
        // Each call takes the next join position, so members created earlier sort ahead of later
        // ones when sortJoinedMembers breaks ties.
        videoMeetingMemberUIInfo.setPosition(mUserJoinCurrentPosition);
        mUserJoinCurrentPosition++;

        MeetingControlMemberInfo meetingControlMemberInfo = new MeetingControlMemberInfo();
        boolean isOwner = TextUtils.equals(member, mOwner);
        boolean isJointHost = mJointHosts.contains(member);
        int status = getMeetingMemberStatus(member);
        meetingControlMemberInfo.setJid(member);
        meetingControlMemberInfo.setStatus(status);
        meetingControlMemberInfo.setIsOwner(isOwner);
        meetingControlMemberInfo.setIsJointHost(isJointHost);
        meetingControlMemberInfo.setActive(TextUtils.equals(mActiveJid, member));
        // The local user counts as SDK-joined at once; other members become joined when
        // onRoomUserEnter reports them.
        if (TextUtils.equals(member, mMyJid)) {
            meetingControlMemberInfo.setSdkJoined(true);
        } else {
            meetingControlMemberInfo.setSdkJoined(false);
        }

        // Reusing the cached SDK info keeps stream ids and audio/video flags when loadMemberStatus
        // rebuilds the lists.
        MeetingSdkMemberInfo meetingSdkMemberInfo = mMeetingSdkMemberInfos.get(member);
        if (meetingSdkMemberInfo == null) {
            // A new member starts with audio and video off and both subscription flags true until
            // stream callbacks fill in real values.
            meetingSdkMemberInfo = new MeetingSdkMemberInfo();
            meetingSdkMemberInfo.setVideoEnable(false);
            meetingSdkMemberInfo.setAudioEnable(false);
            meetingSdkMemberInfo.setJid(member);
            meetingSdkMemberInfo.setCameraSubscribed(true);
            meetingSdkMemberInfo.setSharedSubscribed(true);
            meetingSdkMemberInfo.setIsLocalStream(TextUtils.equals(mMyJid, member));
            meetingSdkMemberInfo.setSpeaking(false);
            mMeetingSdkMemberInfos.put(member, meetingSdkMemberInfo);
        }
        videoMeetingMemberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
        videoMeetingMemberUIInfo.setMeetingControlMemberInfo(meetingControlMemberInfo);
        return videoMeetingMemberUIInfo;
    }

    private void dismissProgressDialog() {
        // Nulling the field after dismissing lets showProgressDialog create a new dialog next
        // time.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void finishUI() {
        // MeetingManager is told the meeting finished first, even when the screen is already
        // closing.
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
        if (!isFinishing()) {
            // With an SDK room, exitRoom is requested and the activity finishes later in
            // onRoomClosed. Without a room manager, the activity finishes directly.
            if (mRoomManager != null) {
                showProgressDialog();
                mRoomManager.exitRoom();
                LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
            } else {
                mActivity.finish();
            }
        }
    }

    private void firstInviteMember() {
        // Only the owner gets the first invite flow, and only while mIsCreatorFirstJoin is set.
        if (!TextUtils.equals(mMyJid, mOwner)) {
            return;
        }
        if (mIsCreatorFirstJoin) {
            // The ring tone loops only when someone besides the owner is in the list, and the flag
            // is cleared at the same moment. onRoomUserEnter also clears it when another user
            // arrives.
            if (mJids.size() > 1) {
                mPlayerManager.play(R.raw.dududu, true);
                mIsCreatorFirstJoin = false;
            }
            // Without a session, a preset member list opens the simple picker, and otherwise the
            // general invite picker opens. With a session, the session's room picker opens with
            // the local user excluded.
            if (TextUtils.isEmpty(mSessionId)) {
                if (mMembersToShowList != null && !mMembersToShowList.isEmpty()) {
                    showMemberSelectActivity();
                } else {
                    addMember();
                }
            } else {
                ArrayList<String> exceptionMembers = new ArrayList<>();
                exceptionMembers.add(mMyJid);
                // The maximum is the limit minus one, because only the local user is excluded.
                int maxSelected = MeetingTools.getVideoMeetingMaxMemberSize() - exceptionMembers.size();
                Intent intent = new Intent(mActivity, mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, maxSelected);
                intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionMembers);
                startActivityForResult(intent, REQUEST_CODE_MEMBER_SELECT);
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    private String getDisplayName(String memberJid) {
        // Returns an empty string for an empty jid or an unknown member. A member with no display
        // name falls back to the contact cache, and to an empty string when the cache has no
        // entry.
        if (TextUtils.isEmpty(memberJid)) {
            return "";
        }
        VideoMeetingMemberUIInfo videoMeetingMemberUIInfo = mMemberInfoHashList.get(memberJid);
        if (videoMeetingMemberUIInfo == null) {
            return "";
        }
        String name = videoMeetingMemberUIInfo.getMeetingControlMemberInfo().getDisplayName();
        if (TextUtils.isEmpty(name)) {
            SmallStaffBean smallStaffBean = SmallStaffCache.get(videoMeetingMemberUIInfo.getJid());
            name = smallStaffBean != null ? smallStaffBean.getDisplayName() : "";
        }
        return name;
    }

    private int getMeetingMemberStatus(String jid) {
        // mMeetingMembersStatusMap is the only status source; a jid without an entry reads as
        // status 0, the value onMemberInvite also stores for fresh invites.
        if (mMeetingMembersStatusMap.containsKey(jid)) {
            return mMeetingMembersStatusMap.get(jid);
        }
        return 0;
    }

    private ArrayList<String> getNotAttendMembers() {
        // Collects members from mJids whose status is not 3, which are exactly those
        // isMemberInMeeting rejects; one-click recall invites this list.
        ArrayList<String> notAttendMembers = new ArrayList<>();
        for (String jid : mJids) {
            if (isMemberInMeeting(jid)) {
                continue;
            }
            notAttendMembers.add(jid);
        }
        return notAttendMembers;
    }

    private void handleDelaySpeakerphone() {
        // Waits 200 ms before rerouting when the speaker preference is off, and runs at once when
        // it is on. It then routes as if no headset were present, keeping the stored preference.
        long delay = 0L;
        if (!mSpeakerphoneOn) {
            delay = 200;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSpeakerphone(false, mSpeakerphoneOn);
            }
        }, delay);
    }

    private void handleSpeakerphone(boolean isHeadset, boolean change) {
        // Nothing is routed before the SDK room reports CONNECTED; changeState and onResume call
        // this again later.
        if (mPPMeetingConnectorState != MeetingTools.PPMeetingConnectorState.CONNECTED) {
            return;
        }
        // Audio focus is requested on every call, before either route is set.
        mPlayerManager.requestAudioFocus();
        if (isHeadset) { //耳机连接的时候禁用扬声器,扬声器关闭状态
            mOperationHandsFree.setSelected(false);
            mPlayerManager.changeToEarphone();
        } else {
            // Without a headset the button stays selected, and only its icon shows whether the
            // speaker or the earpiece is in use.
            mOperationHandsFree.setSelected(true);
            mOperationHandsFree.setText(change ? R.string.ttf_meeting_speaker : R.string.ttf_meeting_speaker_solid);
            if (change) {
                mPlayerManager.changeToSpeakerphone();
            } else {
                mPlayerManager.changeToEarphone();
            }
            // The chosen route is stored and broadcast for other screens. The headset branch
            // leaves the stored preference untouched, so unplugging restores the previous choice.
            mSpeakerphoneOn = change;
            EventBus.getDefault().post(new UiEvents.AudioMeetingChangeLoudEvent(mSpeakerphoneOn));
        }
    }

    private void handsFree() {
        mPlayerManager.requestAudioFocus();
        // With a headset plugged in, the toggle is ignored.
        if (mPlayerManager.isHeadsetConnected()) {
            return;
        }
        LogX.customData4AudioVideoMeeting("MeetingOperatePad.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);
        // The toast describes the state after the toggle: when the speaker was on, the 'off'
        // message shows and routing moves to the earpiece.
        if (mSpeakerphoneOn) {
            showToast(R.string.handsfree_is_off);
        } else {
            showToast(R.string.handsfree_is_on);
        }
        handleSpeakerphone(false, !mSpeakerphoneOn);
    }

    /**
     * Needs mLanviviaSDK and mVideoSource from initPPMeeting. The key "local stream id" links the
     * user, container, audio and video maps and the view tag, so all of them must use the same
     * string.
     */
    private void initLocalVideoView() {
        // The local view uses the fixed 'local stream id' key rather than mLocalStreamId, which
        // the SDK assigns later in onStreamAdd.
        mLocalVideoView = mLanviviaSDK.createVideoView(true, mMyJid, "local stream id", 0, null);
        mLocalVideoView.setMirror(mIsLocalStreamMirror);
        mLocalVideoView.getVideoView().setScaleX(1f);
        mLocalVideoView.getVideoView().setScaleY(1f);
        mLocalVideoView.getVideoView().setY(0f);
        mLocalVideoView.getVideoView().setX(0f);
        mLocalVideoView.getVideoView().setImageViewGone(); //取消拉伸
        mStreamUserMap.put("local stream id", mMyJid);
        mStreamContainers.put("local stream id", mLocalVideoView);
        mVideoMap.put("local stream id", mVideoEnable);
        mAudioMap.put("local stream id", mAudioEnable);
        mLocalVideoView.getVideoView().setTag("local stream id");
        // The camera source renders into this view; the preview starts only when the camera is
        // enabled.
        mVideoSource.setViewRender(mLocalVideoView.getVideoView());
        // Has an effect only once the local user has a tile; otherwise the local stream stays
        // unlinked until a later call.
        updateMemberSDKInfo(mMyJid, "local stream id");
        if (mVideoEnable) {
            mVideoSource.startPreview();
        }
    }

    /**
     * The token is set before initLanviviaSDK, and the listeners are built before createRoomManager
     * receives them. The publish flags are read from mAudioEnable and mVideoEnable here, so those
     * must be final before this call.
     */
    private void initPPMeeting() {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
        // The important video type passes a fixed application string as the second setToken
        // argument; every other type passes mDomain from the token reply.
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
            mLanviviaSDK.setToken(mToken, "RTC_APP_ID_PLACEHOLDER");
        } else {
            mLanviviaSDK.setToken(mToken, mDomain);
        }
        LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
        lanviviaSDKConfig.setCloudConfigUrl(mConfigUrl);
        // Caps the SDK at eight surface views at once.
        lanviviaSDKConfig.setMaxSurfaceViewCount(8);
        mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mPPFirstFrameListener = new MyPPFirstFrameListener();
        VIDEO_SOURCE_TYPE video_source_type = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE;
        MediaConfig mediaConfig = MeetingTools.initPPMediaConfig(video_source_type, 11);
        mediaConfig.setPublishAudio(mAudioEnable);
        mediaConfig.setPublishVideo(mVideoEnable);
        // Both listeners exist before createRoomManager receives them, so no room callback arrives
        // without a handler. Each listener re-posts onto the main thread.
        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        mVideoSource = mLanviviaSDK.createVideoSource(video_source_type, mediaConfig);
        // Both adapters receive the room manager here and use it from then on when binding video
        // views.
        mVideoMeetingViewPagerAdapter.setManager(mRoomManager);
        mMemberStatusRecyclerAdapter.setManager(mRoomManager);
        notifyDataSetChanged();
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call initLanviviaSDK()");
        // 日志中不输出令牌明文
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): token ="
                + (TextUtils.isEmpty(mToken) ? "" : "***") + ",domain=" + mDomain + ",type=" + video_source_type);
    }

    private void initScrollLayout(View view) {
        mScrollLayout = (ScrollLayout) view.findViewById(R.id.scroll_layout);
        // The maximum offset is a third of the longer screen side minus the title bar height; for
        // example, a 1920 px side and a 120 px title give 640 - 120 = 520 px.
        mScrollLayout.setMaxOffset(Math.max(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth()) / 3 - (int) getResources().getDimension(R.dimen.snim_meeting_title_height));
        mScrollLayout.setToOpen();
        // 按下可移动区域时拦截当前触点，抬起时取消拦截
        View rlMovable = view.findViewById(R.id.rl_movable);
        rlMovable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollLayout.setCurrentPointerIntercepted(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollLayout.setCurrentPointerIntercepted(false);
                }
                // Returning false lets the touch continue to the views below; only the
                // interception flag changes.
                return false;
            }
        });
    }

    public class VideoViewClickListener implements View.OnClickListener {

        private VideoViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Tapping the large video toggles the top bar only in mode 2; the grid modes keep it
            // visible.
            if (mMeetingViewMode != 2) {
                return;
            }
            if (mOperationTopView.getVisibility() != View.VISIBLE) {
                mOperationTopView.setVisibility(View.VISIBLE);
            } else {
                mOperationTopView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds views and listeners in an order later code depends on. The tile callback is created
     * here, before initViewPager uses it, and both child fragments exist before selectMemberTab
     * shows one.
     */
    private void initView(View view) {
        mDurationTimeView = (Chronometer) view.findViewById(R.id.duration);
        mSignalStatus = (TextView) view.findViewById(R.id.signal);
        mSignalIcon = (IconText) view.findViewById(R.id.signal_icon);
        mActiveStatusLayout = (LinearLayout) view.findViewById(R.id.member_name_layout);
        mUserName = (TextView) view.findViewById(R.id.user_name);
        mUserMuteIcon = (IconText) view.findViewById(R.id.status_mute);
        mActiveSpeaking = (AnimatedImageView) view.findViewById(R.id.member_speaking);
        mMeetingTitle = (TextView) view.findViewById(R.id.meeting_name);
        view.findViewById(R.id.info_icon).setOnClickListener(this);
        mOperationTopView = (RelativeLayout) view.findViewById(R.id.operation_top_layout);
        mMeetingVideoView = (VideoMeetingActiveMemberStatusView) view.findViewById(R.id.video_view);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPointGroup = (LinearLayout) view.findViewById(R.id.indicator);
        mMeetingVideoView.setStatusViewClickListener(new VideoViewClickListener());
        mMeetingVideoView.setStatusListener(mMeetingStatusListener);
        mWatermarkView = (WatermarkView) view.findViewById(R.id.watermark);
        mMeetingLiveStatusText = (TextView) view.findViewById(R.id.meeting_live_status);
        IconText minimize = (IconText) view.findViewById(R.id.minimize);
        minimize.setText(R.string.ttf_arrows_left);
        minimize.setOnClickListener(this);
        ((IconText) view.findViewById(R.id.close)).setOnClickListener(this);

        mMemberJoinTipListView = (ListView) view.findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(mActivity, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        // While the tip list scrolls, its pending hide is cancelled; when the list settles, the
        // hide is rescheduled 3000 ms later.
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                } else {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000L);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mMemberStatusRecyclerView = (RecyclerView) view.findViewById(R.id.member_status_view_container);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mMemberStatusRecyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPPMVideoViewCallBack = new PPMVideoViewClickListener();
        mMemberStatusRecyclerAdapter = new MeetingCallMemberRecyclerAdapter(mActivity,
                mPPMVideoViewCallBack, mMeetingStatusListener, mUIInfoHashList);
        mMemberStatusRecyclerView.setAdapter(mMemberStatusRecyclerAdapter);
        // Without an item animator, insert, move and remove notifications redraw the tiles with no
        // animation.
        mMemberStatusRecyclerView.setItemAnimator(null);
        mMemberStatusRecyclerView.setHasFixedSize(true);
        mMemberStatusRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After scrolling stops, only the visible tiles keep their video streams enabled,
                // and the first visible index is saved for showRecyclerView.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = mMemberStatusRecyclerView.getLayoutManager();
                    if (!(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstVisible = linearManager.findFirstVisibleItemPosition();
                    int lastVisible = linearManager.findLastVisibleItemPosition();
                    setRecyclerViewItemVideoEnable(firstVisible, lastVisible);
                    mCurrentListItemIndex = firstVisible;
                }
            }
        });

        mMeetingMember = (IconText) view.findViewById(R.id.operation_member);
        mOperationShare = (IconText) view.findViewById(R.id.btn_operate_share);
        mOperationMute = (IconText) view.findViewById(R.id.btn_operate_mic);
        mOperationVideo = (IconText) view.findViewById(R.id.btn_operate_camera);
        mOperationMore = (IconText) view.findViewById(R.id.btn_operation_more);
        mOperationShareText = (TextView) view.findViewById(R.id.text_operate_share);
        mOperationMuteText = (TextView) view.findViewById(R.id.text_operate_mic);
        mOperationVideoText = (TextView) view.findViewById(R.id.text_operate_camera);
        mOperationHandsFree = (IconText) view.findViewById(R.id.operation_hands_free);
        mOperationSwitchCamera = (IconText) view.findViewById(R.id.operation_switch_camera);
        mOperationHangUp = (IconText) view.findViewById(R.id.operation_hang_up);
        mFullScreen = (IconText) view.findViewById(R.id.operation_zoom);
        mMemberTab = view.findViewById(R.id.member_tab);
        mChatTab = view.findViewById(R.id.chat_tab);
        mMemberSizeText = (TextView) view.findViewById(R.id.member_size);
        mOperateLayout = view.findViewById(R.id.operate_btn_layout);
        mMeetingChatInputLayout = (MeetingChatInputLayout) view.findViewById(R.id.meeting_input_layout);
        mRedPoint = (ImageView) view.findViewById(R.id.red_point);
        mOperationMoreView = view.findViewById(R.id.operation_more_layout);
        mShareTipView = view.findViewById(R.id.share_tip_layout);
        mOperationInvite = (IconText) view.findViewById(R.id.btn_operate_invite);

        mOperationShare.setOnClickListener(this);
        mOperationMute.setOnClickListener(this);
        mOperationHandsFree.setOnClickListener(this);
        mOperationVideo.setOnClickListener(this);
        mOperationSwitchCamera.setOnClickListener(this);
        mOperationMore.setOnClickListener(this);
        mOperationHangUp.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mMeetingMember.setOnClickListener(this);
        mMemberTab.setOnClickListener(this);
        mChatTab.setOnClickListener(this);
        mOperationInvite.setOnClickListener(this);
        mSignalStatus.setOnClickListener(this);

        // The mic and camera buttons first reflect the arguments, before the SDK reports anything.
        onOperationIconChanged(mOperationMute, mOperationMuteText, mAudioEnable ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mAudioEnable);
        onOperationIconChanged(mOperationVideo, mOperationVideoText, mVideoEnable ? R.string.ttf_camera_open_solid : R.string.ttf_camera_closed, mVideoEnable);
        // initVideoMeetingMemberFragment must run before selectMemberTab, which shows that
        // fragment.
        initScrollLayout(view);
        initVideoMeetingMemberFragment();
        initMeetingChatFragment();
        selectMemberTab();
    }

    private void initViewPager(int itemWidth, int itemHeight) {
        // The adapter shares mUIInfoHashList with the recycler adapter and is sized from the
        // measured pager. It is attached to the pager only by showViewPager.
        mVideoMeetingViewPagerAdapter = new VideoMeetingViewPagerAdapter(mActivity, mPPMVideoViewCallBack,
                mMeetingStatusListener, mUIInfoHashList, itemWidth, itemHeight);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page change moves the video-enabled range to the new page and recolours the
                // dots.
                mCurrentPageIndex = position;
                setViewPagerItemVideoEnable();
                if (mIndicationPoints == null) {
                    return;
                }
                for (int index = 0; index < mIndicationPoints.length; index++) {
                    mIndicationPoints[index].setBackgroundResource(position == index
                            ? R.drawable.circle_point_white : R.drawable.circle_point_gray);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private boolean isFinishing() {
        // A detached fragment counts as finishing.
        return mActivity == null || mActivity.isFinishing();
    }

    private boolean isMemberInMeeting(String id) {
        int status = getMeetingMemberStatus(id);
        boolean result = false;
        // Only status 3 counts as being present in the meeting.
        switch (status) {
            case 3 :
                result = true;
                break;
            default :
                break;
        }
        return result;
    }

    private void joinMeeting() {
        // Without a room key there is nothing to join, so the screen closes.
        if (TextUtils.isEmpty(mRoomKey)) {
            showToast(R.string.error_meeting_number_not_exist);
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        // The conference list is told to refresh before the SDK join starts.
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        LogX.customData4AudioVideoMeeting("joinMeeting() --- call joinRoom() userId = " + mMyJid + ",roomId =" + mRoomKey);
        mRoomManager.joinRoom(mMyJid, mRoomKey);
    }

    private void loadMemberStatus() {
        // showDuration restarts the timer from this reply's timestamps.
        showDuration();
        // Both member lists are cleared and rebuilt from the meeting info. mUIInfoHashList
        // receives only status-3 members and is the tile order both adapters read, while
        // mMemberInfoHashList receives everyone. The SDK info cache survives and is reattached in
        // createMemberUIInfo.
        mUIInfoHashList.clear();
        mMemberInfoHashList.clear();

        ArrayList<String> jids = new ArrayList<>();
        mMeetingMembersStatusMap.clear();
        mMeetingMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());
        mOwner = mMeetingInfoEntity.getOwner();
        mIsMeetingLocked = mMeetingInfoEntity.isLocked();

        // Order is the owner, then joint hosts, then the remaining member ids without repeats;
        // owner A, hosts [B] and member ids [A, C, B] give [A, B, C].
        jids.add(mOwner);
        jids.addAll(mJointHosts);
        for (String id : mMemberIds) {
            if (jids.contains(id)) {
                continue;
            }
            jids.add(id);
        }

        for (String id : jids) {
            int status = getMeetingMemberStatus(id);
            VideoMeetingMemberUIInfo uiInfo = createMemberUIInfo(id);
            mMemberInfoHashList.add(id, uiInfo);

            // Only status-3 members get tiles, and the first one found becomes active when no
            // member is active yet.
            switch (status) {
                case 3 :
                    if (TextUtils.isEmpty(mActiveJid)) {
                        uiInfo.getMeetingControlMemberInfo().setActive(true);
                        mActiveJid = id;
                        mMeetingVideoView.update(mRoomManager, uiInfo);
                        updateCurrentUserName(uiInfo.getMeetingControlMemberInfo());
                        updateCurrentUserMuteIcon();
                    }
                    mUIInfoHashList.add(id, uiInfo);
                default :
                    break;
            }
        }
        // Contact cards are fetched for any jid that has not been synced yet.
        syncVCards(jids);
        mJids.addAll(jids);

        // sortJoinedMembers reorders the tiles, and sortMemberList then rebuilds mJids from
        // mMemberIds, replacing the jids appended just above.
        sortJoinedMembers();
        sortMemberList();
    }

    private void meetingJoinReq(boolean isAudio) {
        // Shows the progress dialog; the outcome arrives through the IMeetingJoinCallback methods
        // on mMeetingJoinReqHandler.
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinReqHandler, mMeetingId, isAudio));
    }

    private void meetingCreateReq(String topic, boolean isAudio) {
        // Pre-start request on the create path; onStartPreSuccess or onStartPreFailed reports the
        // result.
        ThreadPoolManager.execute(new StartPreMeetingRoomRunnable(mMeetingJoinReqHandler, mMeetingId, topic, isAudio));
    }

    private void meetingInfoReq() {
        showProgressDialog();
        // Replies arrive on mHandler as code 567 with the meeting info, or code 566 on failure.
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    private void meetingKickReq(String kickId) {
        showProgressDialog();
        // Kick failures come back as code 568 or 570.
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, kickId));
    }

    private void meetingDismissReq() {
        // Needs the meeting info for its id. Success replies as code 564, failures as 563 or 565.
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingDismissReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId()));
    }

    private void meetingExitReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        // No handler is passed, so nothing here reacts to the reply.
        ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
    }

    private void meetingChangeHostReq(String meetingId, String changeId) {
        showProgressDialog();
        // Called from the member menu with one non-null jid: the first argument adds a joint host
        // and the second cancels one. Replies come back as 974 or 973.
        ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(mHandler, mMeetingId, meetingId, changeId));
    }

    private void meetingLockReq(boolean isLocked) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        // The argument is the wanted state; code 561 then flips the local flag.
        ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLocked));
    }

    private void meetingScreenShareReq(String sharingOwner) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        // Announces a started share's stream id, or an empty string when a local share stops.
        ThreadPoolManager.execute(new MeetingScreenShareRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), sharingOwner));
    }

    private void meetingTokenReq() {
        showProgressDialog();
        // Code 807 carries the token, and 806 means the request failed.
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    private void meetingInviteReq(List<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return;
        }
        // While nobody else has entered the room, the owner hears a looping ring tone during the
        // invite; onRoomUserEnter stops it.
        if (mNobodyEnterRoom && TextUtils.equals(mMyJid, mOwner)) {
            mPlayerManager.play(R.raw.dududu, true);
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jids));
    }

    private void meetingLiveStatusChanged() {
        // Live status 1 shows the badge, 0 hides it, and any other value leaves it as it was.
        if (mMeetingInfoEntity.getLiveStatus() == 1) {
            mMeetingLiveStatusText.setText(getString(R.string.live_streaming));
            mMeetingLiveStatusText.setVisibility(View.VISIBLE);
        } else if (mMeetingInfoEntity.getLiveStatus() == 0) {
            mMeetingLiveStatusText.setVisibility(View.GONE);
        }
    }

  private void onMeetingMemberStatusChange(ArrayList<String> memberJids) {
    // Handles each jid in turn. An unknown jid gets a new UI info and is added to mJids and
    // mMemberIds. Status 3 adds a tile at the end. Any other status removes an existing tile and,
    // if it was active, passes the active role to the sharer, then the owner, then the first tile.
    if (memberJids == null || memberJids.size() == 0) {
      return;
    }
    for (String jid : memberJids) {
      if (TextUtils.isEmpty(jid)) {
        continue;
      }
      int newStatus = getMeetingMemberStatus(jid);
      VideoMeetingMemberUIInfo info = mMemberInfoHashList.get(jid);
      if (info == null) { // 创建新的MemberInfo
        info = createMemberUIInfo(jid);
        mMemberInfoHashList.add(jid, info);
        mJids.add(jid);
        mMemberIds.add(jid);
      }
      MeetingControlMemberInfo controlMemberInfo = info.getMeetingControlMemberInfo();
      controlMemberInfo.setStatus(newStatus);
      controlMemberInfo.setActive(TextUtils.equals(mActiveJid, jid)); // 更换活动用户的标识
      if (newStatus == 3) {
        // Appended as the last tile, which matches the position passed to the insert notification
        // below.
        mUIInfoHashList.add(jid, info); // 加入视频窗口
        if (controlMemberInfo.isActive()) {
          mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(jid)); // 主屏幕
          updateCurrentUserMuteIcon();
        }
        notifyItemInserted(mUIInfoHashList.size() - 1);

      } else if (mUIInfoHashList.containsKey(jid)) { // 离开成员
        // The index is read before removal so the removal notification points at the old slot.
        int deletePosition = mUIInfoHashList.indexOf(info);
        mUIInfoHashList.remove(jid);
        notifyItemRemoved(deletePosition);
        VideoMeetingMemberUIInfo newActiveInfo = null;
        if (controlMemberInfo.isActive()) { // 如果活动用户更新，则UI上要表现出来
          // 优先共享屏幕的用户，其次主持人，否则使用第一个用户。
          if (mUIInfoHashList.containsKey(mCurrentShareUserId)) {
            newActiveInfo = mUIInfoHashList.get(mCurrentShareUserId);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = mCurrentShareUserId;
          } else if (mUIInfoHashList.containsKey(mOwner)) {
            newActiveInfo = mUIInfoHashList.get(mOwner);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = mOwner;
          } else if (mUIInfoHashList.size() > 0) {
            newActiveInfo = mUIInfoHashList.get(0);
            newActiveInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = newActiveInfo.getJid();
          }
          if (newActiveInfo != null) { // 更新ui
            mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid)); // 主屏幕
            updateCurrentUserMuteIcon();
            updateCurrentUserName(mUIInfoHashList.get(mActiveJid).getMeetingControlMemberInfo());
            notifyItemChanged(mUIInfoHashList.indexOf(mUIInfoHashList.get(mActiveJid)));
          }
        }
      }
    }
    // The member list and count are refreshed once, after the whole batch.
    notifyMemberDataSetChanged();
    refreshMemberSizeUI();
  }

  // 更换会议主持人
  private void onOwnerChange(String newJid) {
    // Both the new and the old owner must have tiles. If either is missing, the transfer is not
    // applied locally at all, and mOwner keeps its old value.
    VideoMeetingMemberUIInfo newOwnerInfo = mUIInfoHashList.get(newJid);
    VideoMeetingMemberUIInfo oldOwnerInfo = mUIInfoHashList.get(mOwner);
    if (newOwnerInfo == null || oldOwnerInfo == null) {
      return;
    }
    MeetingControlMemberInfo newControlInfo = newOwnerInfo.getMeetingControlMemberInfo();
    MeetingControlMemberInfo oldControlInfo = oldOwnerInfo.getMeetingControlMemberInfo();

    String name = newControlInfo.getDisplayName();
    if (TextUtils.isEmpty(name)) { // 从联系人缓存中查找
      SmallStaffBean smallStaffBean = SmallStaffCache.get(newJid);
      if (smallStaffBean != null) {
        name = smallStaffBean.getDisplayName();
      }
    }
    Toast.makeText(
            mActivity,
            String.format(
                getResources().getString(R.string.administrator_has_changed_to_format), name),
            Toast.LENGTH_SHORT)
        .show();

    // The new owner stops being a joint host, and the old owner becomes a plain member.
    newControlInfo.setIsOwner(true);
    newControlInfo.setIsJointHost(false);
    oldControlInfo.setIsOwner(false);
    oldControlInfo.setIsJointHost(false);
    mOwner = newJid;
    if (mJointHosts.contains(newJid)) { // 新主持人不再是联合主持人
      mJointHosts.remove(mOwner);
    }
    // The name label is redrawn because its host suffix depends on mOwner.
    updateCurrentUserName(mUIInfoHashList.get(mActiveJid).getMeetingControlMemberInfo());
    // The old owner is re-placed using the updated owner, and then the new owner is moved to the
    // first tile.
    sortJoinedMembers(oldOwnerInfo);
    int indexNew = mUIInfoHashList.indexOf(newOwnerInfo);
    mUIInfoHashList.remove(newJid);
    notifyItemRemoved(indexNew);
    mUIInfoHashList.add(0, newJid, newOwnerInfo);
    notifyItemInserted(0);
    sortMemberList();
  }

  // 主持人更换
  private void onHostChanged(String newJid, String oldJid) {
    // Cancellation is handled before promotion. Each half returns early when its jid has no tile,
    // which also skips the remaining half and the final list sort, even though that jid's
    // joint-host entry has already been changed.
    if (!TextUtils.isEmpty(oldJid)) { // 取消主持人
      mJointHosts.remove(oldJid);
      VideoMeetingMemberUIInfo info = mUIInfoHashList.get(oldJid);
      if (info == null) {
        return;
      }
      MeetingControlMemberInfo memberInfo = info.getMeetingControlMemberInfo();
      memberInfo.setIsJointHost(false);
      Toast.makeText(mActivity, R.string.cancel_host_success, Toast.LENGTH_SHORT).show();
      if (TextUtils.equals(oldJid, mActiveJid)) {
        updateCurrentUserName(memberInfo);
        updateCurrentUserMuteIcon();
      }
      sortJoinedMembers(info);
    }
    if (!TextUtils.isEmpty(newJid)) { // 设置主持人
      mJointHosts.add(newJid);
      VideoMeetingMemberUIInfo info = mUIInfoHashList.get(newJid);
      if (info == null) {
        return;
      }
      MeetingControlMemberInfo memberInfo = info.getMeetingControlMemberInfo();
      memberInfo.setIsJointHost(true);
      Toast.makeText(mActivity, R.string.change_host_success, Toast.LENGTH_SHORT).show();
      if (TextUtils.equals(newJid, mActiveJid)) {
        updateCurrentUserName(memberInfo);
        updateCurrentUserMuteIcon();
      }
      sortJoinedMembers(info);
    }
    sortMemberList();
  }

  // 成员加入回调
  private void onMemberJoin(String jid) {
    // Status 3 marks the member present, which gives them a tile through the status-change path.
    mMeetingMembersStatusMap.put(jid, 3);
    onMeetingMemberStatusChange(jid);
    ArrayList<String> data = new ArrayList<>();
    data.add(jid);
    syncVCards(data);
    // The tip appears only if join prompts are enabled.
    refreshJoinTipListView(jid, true);
  }

  // 成员邀请回调
  private void onMemberInvite(ArrayList<SmallStaffBean> invitedMembers) {
    // Every invited jid gets status 0. Jids not yet known are created through the status-change
    // path; known ones only have their status reset.
    HashSet<String> currentMemberJids = new HashSet<>();
    currentMemberJids.addAll(mJids);
    ArrayList<String> inviteMemberJids = new ArrayList<>();
    VideoMeetingMemberUIInfo info;
    String jid;
    for (SmallStaffBean smallInfo : invitedMembers) { // 待接听到筛选
      jid = smallInfo.getJid();
      mMeetingMembersStatusMap.put(jid, 0);
      if (!currentMemberJids.contains(jid)) { // 当前成员不存在，需要加入会议，待确认状态
        inviteMemberJids.add(jid);
      } else { // 当前成员存在
        info = mMemberInfoHashList.get(jid);
        if (info == null) {
          info = createMemberUIInfo(jid);
          mMemberInfoHashList.add(jid, info);
        }
        info.getMeetingControlMemberInfo().setStatus(0);
      }
    }
    onMeetingMemberStatusChange(inviteMemberJids);
    // onMeetingMemberStatusChange returns early on an empty list, so when no new jid was invited
    // the member list is refreshed here instead.
    if (!inviteMemberJids.isEmpty()) {
      syncVCards(inviteMemberJids);
    } else {
      notifyMemberDataSetChanged();
    }
  }

  // 成员离开会议回调
  private void onMemberExit(String jid) {
    // An exit reported for our own jid is treated as this account being used on another device, so
    // the screen closes.
    if (TextUtils.equals(jid, mMyJid)) {
      showToast(R.string.login_on_other_device);
      finishUI();
    } else {
      if (TextUtils.equals(mActiveJid, jid)) {
        showToast(String.format(getResources().getString(R.string.format_leave), getDisplayName(jid)));
      }
      // Integer.MIN_VALUE is not 3, so the member's tile goes away while they stay in the member
      // list.
      mMeetingMembersStatusMap.put(jid, Integer.MIN_VALUE);
      onMeetingMemberStatusChange(jid);
      refreshJoinTipListView(jid, false);
    }
  }

  // 成员会议状态更新
  private void onMemberAnswer(String jid, int answer) {
    int status = -1;
    // Answer 0 becomes status 3 (present), 1 becomes 4 and 2 becomes 2; any other answer leaves
    // the status unchanged. For example, answer 0 from a ringing member adds their tile.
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
    if (status != -1) {
      mMeetingMembersStatusMap.put(jid, status);
      onMeetingMemberStatusChange(jid);
    }
  }

  // 切换本地流镜像
  private void onLocalStreamMirror() {
    mIsLocalStreamMirror = !mIsLocalStreamMirror;
    mLocalVideoView.setMirror(mIsLocalStreamMirror);
  }

  // 最小化
  private void minimize() {
    // If this meeting is the current one, the task moves to the background; otherwise the activity
    // finishes.
    if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
      mActivity.moveTaskToBack(true);
    } else {
      mActivity.finish();
    }
    // For a meeting opened from the background, the app's launcher screen is also brought up.
    if (mIsBackgroundStart) {
      Intent launcherIntent =
          SnApp.getAppContext()
              .getPackageManager()
              .getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
      startActivity(launcherIntent);
    }
  }

  // 会议转让
  private void meetingTransferReq(String transferMember) {
    showProgressDialog();
    // Failures come back as code 571 or 573.
    ThreadPoolManager.execute(
        new MeetingTransferReqRunnable(mHandler, mMeetingId, transferMember));
  }

  // 指定人静音
  private void muteAudio(String user, boolean mute) {
    showProgressDialog();
    // The member menu passes the member's current mic state as mute, so an open mic is closed and
    // a closed one opened.
    ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, user, mute));
  }

  // 全体静音
  private void muteAllAudio() {
    showProgressDialog();
    // An empty user id targets every member; the reply (code 675) shows the mute-all toast.
    ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, "", true));
  }

  private void memberAudioMuteChangeStatus(String member, boolean status) {
    // Nothing happens when no listener is set.
    if (mMemberAudioChangeListener == null) {
      return;
    }
    mMemberAudioChangeListener.setStatus(member, status);
  }

  public static VideoMeetingFragment newInstance(
      String meetingId,
      String subject,
      int localType,
      boolean needJoin,
      String roomId,
      boolean isForce,
      boolean audioEnable,
      boolean isHandsFree,
      boolean videoEnable,
      boolean creatorFirstJoin,
      String sessionId,
      boolean isLargeRoom,
      ArrayList<SmallStaffBean> inviteMembers,
      ArrayList<SmallStaffBean> members) {
    // Every argument goes into the bundle, and onCreateView reads back the same keys.
    VideoMeetingFragment fragment = new VideoMeetingFragment();
    Bundle args = new Bundle();
    args.putString("meetingId", meetingId);
    args.putString("subject", subject);
    args.putInt("localType", localType);
    args.putBoolean("needJoin", needJoin);
    args.putString("roomId", roomId);
    args.putBoolean("isForce", isForce);
    args.putBoolean("audioEnable", audioEnable);
    args.putBoolean("isHandsFree", isHandsFree);
    args.putBoolean("videoEnable", videoEnable);
    args.putBoolean("creatorFirstJoin", creatorFirstJoin);
    args.putString("sessionId", sessionId);
    args.putBoolean("isLargeRoom", isLargeRoom);
    args.putParcelableArrayList("selectMembers", inviteMembers);
    args.putParcelableArrayList("membersToShowList", members);
    fragment.setArguments(args);
    return fragment;
  }

  // 设置按钮图标变化
  private void onOperationIconChanged(
      IconText icon, TextView text, @StringRes int stringRes, boolean selected) {
    // Selected means the feature is on: selected background, blue icon text and selected label.
    // Only the share label also swaps its text.
    icon.setBackground(
        getResources()
            .getDrawable(
                selected
                    ? R.drawable.meeting_setting_icon_selected_bg
                    : R.drawable.meeting_setting_icon_unselected_bg));
    icon.setText(stringRes);
    icon.setTextColor(
        getResources().getColor(selected ? R.color.snim_worm_blue : R.color.snim_white));
    text.setSelected(selected);
    if (text == mOperationShareText) {
      text.setText(selected ? R.string.cancel_sharing : R.string.share_screen);
    }
  }

  // 静音自己的动作
  private void muteMyAudio(final boolean isSelfOperation) {
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    // With free talk off, a plain member can still close an open mic but cannot reopen a closed
    // one.
    if (!mFreeTalk && !TextUtils.equals(mMyJid, mOwner) && !mJointHosts.contains(mMyJid)) {
      if (!mAudioEnable) {
        Toast.makeText(mActivity, R.string.prompt_for_open_mic_when_forbid_open_mic, Toast.LENGTH_LONG)
            .show();
        return;
      }
    }
    ((IRequestPermission) mActivity)
        .requestPermissionsIfNecessary(
            new String[] {Manifest.permission.RECORD_AUDIO},
            new PermissionResultAction() {

              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }
                // Records whether the user started this change, for the toast shown when the SDK
                // confirms it.
                mIsSelfOperation = isSelfOperation;
                // Asks the SDK for the opposite of mAudioEnable; mAudioEnable itself changes only
                // when onStreamUpdate reports the local stream.
                mRoomManager.enableAudio(mLocalStreamId, !mAudioEnable);
                LogX.customData4AudioVideoMeeting(
                    "muteMyAudio() ---- call enableAudio() streamId = " + mLocalStreamId + ",audioEnable = " + mAudioEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(TAG, "permission denied");
              }
            });
  }

  // 静音视频
  private void muteMyVideo() {
    if (mActivity == null) {
      return;
    }
    ((IRequestPermission) mActivity)
        .requestPermissionsIfNecessary(
            new String[] {Manifest.permission.CAMERA},
            new PermissionResultAction() {

              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }
                // The camera preview is started or stopped before the SDK call, based on the
                // current flag; mVideoEnable changes later through onStreamUpdate.
                if (!mVideoEnable) { // 打开视频
                  mVideoSource.startPreview();
                } else { // 关闭视频
                  mVideoSource.stopPreview();
                }
                mRoomManager.enableVideo(mLocalStreamId, !mVideoEnable);
                LogX.customData4AudioVideoMeeting(
                        "muteMyVideO() ---- call enableVideo() streamId = " + mLocalStreamId + ",videoEnable = " + mVideoEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(TAG, "permission denied");
              }
            });
  }

  private void notifyDataSetChanged() {
    // Mode 2 refreshes the recycler strip; modes 0 and 1 refresh the pager and then reapply which
    // tiles get video.
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      notifyViewPagerDataSetChanged();
      setViewPagerItemVideoEnable();
    }
  }

  private void notifyMemberDataSetChanged() {
    // The member fragment is notified only while it is visible.
    if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
      mMeetingMemberFragment.notifyDataSetChanged();
    }
  }

  private void notifyViewPagerDataSetChanged() {
    if (mVideoMeetingViewPagerAdapter == null) {
      return;
    }
    mVideoMeetingViewPagerAdapter.notifyDataSetChanged();
    // The indicator and the remembered page count are refreshed together with the pages.
    setIndicator();
    mLastPageCount = mVideoMeetingViewPagerAdapter.getCount();
  }

  private void notifyItemChanged(int position) {
    notifyItemChanged(position, null);
  }

  private void notifyItemInserted(int position) {
    // In the grid modes, a single-item notification is used only while the page count is
    // unchanged. A change such as one page becoming two triggers a full pager refresh, which also
    // rebuilds the dots.
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemInserted(position);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      int currentCount = mVideoMeetingViewPagerAdapter.getCount();
      if (mLastPageCount == currentCount) {
        mVideoMeetingViewPagerAdapter.notifyItemInserted(position);
      } else {
        notifyViewPagerDataSetChanged();
      }
      setViewPagerItemVideoEnable();
    }
  }

  private void notifyItemMoved(int fromPosition, int toPosition) {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      mVideoMeetingViewPagerAdapter.notifyItemMoved(fromPosition, toPosition);
      setViewPagerItemVideoEnable();
    }
  }

  private void notifyItemRemoved(int position) {
    if (mMeetingViewMode == 2) {
      mMemberStatusRecyclerAdapter.notifyItemRemoved(position);
    } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
      // Same choice as for inserts: a removal that drops a page refreshes the whole pager.
      int currentCount = mVideoMeetingViewPagerAdapter.getCount();
      if (mLastPageCount == currentCount) {
        mVideoMeetingViewPagerAdapter.notifyItemRemoved(position);
      } else {
        notifyViewPagerDataSetChanged();
      }
      setViewPagerItemVideoEnable();
    }
  }

    private void onSharerChanged(String jid) {
        // An empty jid is ignored.
        if (TextUtils.isEmpty(jid)) {
            return;
        }

        VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
        // Move the active state from the previous active member to the sharer
        if (!TextUtils.equals(mActiveJid, jid)) {
            VideoMeetingMemberUIInfo oldActiveInfo = mUIInfoHashList.get(mActiveJid);
            MeetingControlMemberInfo meetingControlMemberInfo = oldActiveInfo.getMeetingControlMemberInfo();
            meetingControlMemberInfo.setActive(false);
            oldActiveInfo.setMeetingControlMemberInfo(meetingControlMemberInfo);
            notifyItemChanged(mUIInfoHashList.indexOf(oldActiveInfo));
            info.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = info.getJid();
            mMeetingVideoView.update(mRoomManager, info);
        } else {
            mMeetingVideoView.update(mRoomManager, info);
        }
        updateCurrentUserMuteIcon();
        updateCurrentUserName(info.getMeetingControlMemberInfo());
        // The sharer is re-placed so it sits right after the owner.
        sortJoinedMembers(info);
    }

    /**
     * Shows the fullscreen icon only for another member who is sharing the screen or has video enabled,
     * and only in view mode 2.
     */
    private void refreshFullscreenIcon() {
        // The icon is hidden first, so each early return leaves it hidden.
        mFullScreen.setVisibility(View.GONE);
        if (TextUtils.equals(mMyJid, mActiveJid)) {
            return;
        }
        if (mMeetingViewMode != 2) {
            return;
        }
        if (TextUtils.equals(mCurrentShareUserId, mActiveJid)) {
            mFullScreen.setVisibility(View.VISIBLE);
        } else {
            VideoMeetingMemberUIInfo uiInfo = mMemberInfoHashList.get(mActiveJid);
            // Otherwise the icon appears only when the active member's video is on.
            if (uiInfo.getMeetingSdkMemberInfo().isVideoEnable()) {
                mFullScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a join/leave tip to the list and hides the list after three seconds without new tips.
     */
    private void refreshJoinTipListView(String jid, boolean joined) {
        // Tips show only while join prompts are enabled in settings.
        if (!mIsMemberJoinPrompt) {
            return;
        }
        // Cancelling the pending hide restarts the three-second window from this tip.
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(jid, joined);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000L);
    }

    /**
     * Shows joined members / all members.
     */
    private void refreshMemberSizeUI() {
        // Shows joined users over all members, for example '(3/8)' when three users are in the SDK
        // room out of eight members.
        mMemberSizeText.setText("(" + mJoinedUsers.size() + "/" + mJids.size() + ")");
    }

    private void refreshWatermarkView() {
        SmallStaffBean staffBean = SmallStaffCache.get(mMyJid);
        // The watermark is only shown while someone else shares the screen
        if (!mWatermark || TextUtils.isEmpty(mCurrentSharedStreamId) || TextUtils.equals(mCurrentShareUserId, mMyJid) || staffBean == null) {
            mWatermarkView.setVisibility(View.GONE);
            return;
        }
        String name = staffBean.getName();
        String employeeCode = staffBean.getEmployeeCode();
        mWatermarkView.setVisibility(View.VISIBLE);
        // The employee code is included when present: format 2 shows the name and code, format 1
        // the name alone.
        mWatermarkView.setWatermarkText(TextUtils.isEmpty(employeeCode) ?
                getString(R.string.watermark_format_1, name) : getString(R.string.watermark_format_2, name, employeeCode));
    }

    // Keeps the screen share source's landscape mode in step with the device orientation
    private void registerComponentCallback() {
        mComponentCallback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {
                if (mScreenSource == null) {
                    return;
                }
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // mIsLandscape is the orientation when the share started. Landscape passes
                        // its inverse and portrait passes it unchanged, so a share started in
                        // portrait and rotated to landscape passes true.
                        mScreenSource.setLandscapeMode(!mIsLandscape);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        mScreenSource.setLandscapeMode(mIsLandscape);
                        break;
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        // stopShareScreen unregisters this callback when the share ends.
        mActivity.registerComponentCallbacks(mComponentCallback);
    }

    /**
     * Registers receivers for headset/bluetooth changes and for screen on/off, which starts or stops the camera preview.
     */
    private void registerReceiver() {
        if (mActivity != null) {
            mMeetingReceiver = new MeetingBroadcastReceiver() {
                @Override
                public void doHeadsetConnectedAction() {
                    // A plugged headset forces earpiece routing without changing the stored
                    // speaker preference.
                    handleSpeakerphone(true, false);
                }

                @Override
                public void doHeadsetDisconnectAction() {
                    // On unplug the stored preference is reapplied, after a short delay when the
                    // preference is the earpiece.
                    handleDelaySpeakerphone();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mActivity.registerReceiver(mMeetingReceiver, intentFilter);

            mScreenStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The camera preview follows screen on/off only when the camera is enabled and
                    // the source exists.
                    if (!mVideoEnable || mVideoSource == null) {
                        return;
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        mVideoSource.startPreview();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        mVideoSource.stopPreview();
                    }
                }
            };
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mActivity.registerReceiver(mScreenStatusReceiver, screenIntentFilter);
        }
    }

    private void releaseResource() {
        // stopShareScreen runs first because it returns early once mRoomManager is null.
        stopShareScreen();
        if (mLanviviaSDK != null) {
            // The room manager and video source are released before uninitLanviviaSDK(); nulling
            // mLanviviaSDK makes a second call skip this block.
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.releaseVideoSource(mVideoSource);
            mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
            mLanviviaSDK = null;
        }
        // The fields are nulled outside the block, so a second call finds nothing to stop or
        // release.
        mRoomManager = null;
        mVideoSource = null;
        releaseVideoContainer();
        mMyRoomListener = null;
        mMyRoomStatusListener = null;
        mPPMVideoViewCallBack = null;
        mMemberStatusRecyclerView = null;
        mMemberAudioChangeListener = null;
        mLocalVideoView = null;
    }

    private void releaseVideoContainer() {
        if ( mStreamContainers == null) {
            return;
        }
        // Releases every container still in the map; onDestroy clears the map afterwards.
        for (Map.Entry<String, VideoContainer> entry : mStreamContainers.entrySet()) {
            VideoContainer vc = entry.getValue();
            if (vc != null) {
                vc.release();
            }
        }
    }

    /**
     * Removes a member from the meeting; if it is the current user, the meeting UI is closed.
     */
    private void removeMeetingMember(String memberJId) {
        if (TextUtils.equals(memberJId, mMyJid)) {
            // Being kicked ends the meeting for this user.
            showToast(R.string.you_has_been_kicked);
            finishUI();
            return;
        }
        refreshJoinTipListView(memberJId, false);

        // Status and cached SDK info are dropped, so a later rejoin starts from fresh records.
        mMeetingMembersStatusMap.remove(memberJId);
        mMeetingSdkMemberInfos.remove(memberJId);

        if (TextUtils.equals(mActiveJid, memberJId)) {
            // The kicked member's video leaves the main view at once if they were active; a new
            // active member is chosen below.
            mMeetingVideoView.update(mRoomManager, null);
        }

        if (mUIInfoHashList.containsKey(memberJId)) {
            mUIInfoHashList.remove(memberJId);
            notifyDataSetChanged();
        }

        if (mMemberInfoHashList.containsKey(memberJId)) {
            // The member leaves every list, including the joint hosts.
            mMemberInfoHashList.remove(memberJId);
            mJoinedUsers.remove(memberJId);
            mJids.remove(memberJId);
            mMemberIds.remove(memberJId);
            mJointHosts.remove(memberJId);
            if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
                mMeetingMemberFragment.onMemberKickedOut(memberJId);
            }

            // The owner is left alone in the meeting
            if (TextUtils.equals(mMyJid, mOwner) && mJids.size() == 1) {
                mPlayerManager.stop();
            }
        }
        refreshMemberSizeUI();

        String firstJid = null;
        VideoMeetingMemberUIInfo firstInfo = null;
        if (mUIInfoHashList.size() > 0) {
            // The first remaining tile is the candidate for the new active member.
            firstJid = mUIInfoHashList.get(0).getJid();
            firstInfo = mUIInfoHashList.get(firstJid);
        }
        if (TextUtils.equals(memberJId, mActiveJid) && firstInfo != null) {
            // The removed member was active: make the first member active instead
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(firstJid);
            MeetingControlMemberInfo meetingControlMemberInfo = uiInfo.getMeetingControlMemberInfo();
            if (meetingControlMemberInfo == null) {
                return;
            }
            meetingControlMemberInfo.setActive(true);
            mActiveJid = firstJid;
            mMeetingVideoView.update(mRoomManager, uiInfo);
            updateCurrentUserName(meetingControlMemberInfo);
            updateCurrentUserMuteIcon();
            notifyDataSetChanged();
        }
    }

    private void removeStreamFromSDKInfo(String streamId) {
        // The local camera stream is not unlinked here.
        if (TextUtils.equals(mLocalStreamId, streamId)) {
            return;
        }
        boolean shareStreamClosed = false;
        // If the removed stream is the active share, the share state, the tip and the watermark
        // are cleared first.
        if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
            mCurrentSharedStreamId = "";
            mCurrentShareUserId = "";
            mShareTipView.setVisibility(View.GONE);
            shareStreamClosed = true;
            refreshWatermarkView();
        }
        String userId = mStreamUserMap.get(streamId);
        VideoMeetingMemberUIInfo info;
        // The tile entry is preferred; a member without a tile is looked up in the full member
        // list.
        if (mUIInfoHashList.containsKey(userId)) {
            info = mUIInfoHashList.get(userId);
        } else {
            info = mMemberInfoHashList.get(userId);
        }
        if (info != null) {
            MeetingControlMemberInfo controlMemberInfo = info.getMeetingControlMemberInfo();
            MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
            String cameraStreamId = sdkMemberInfo.getCameraStreamId();
            String screenShareStreamId = sdkMemberInfo.getWindowShareStreamId();
            // Losing the camera stream also marks the member as not SDK-joined; losing the share
            // stream only clears the share slot.
            if (TextUtils.equals(streamId, cameraStreamId)) {
                sdkMemberInfo.setCameraStreamId("");
                sdkMemberInfo.setCameraContainer(null);
                controlMemberInfo.setSdkJoined(false);
            }
            if (TextUtils.equals(streamId, screenShareStreamId)) {
                sdkMemberInfo.setWindowShareStreamId("");
                sdkMemberInfo.setWindowShareContainer(null);
            }
            info.setMeetingSdkMemberInfo(sdkMemberInfo);

            if (mUIInfoHashList.containsKey(userId)) {
                notifyItemChanged(mUIInfoHashList.indexOf(info));
            }
            if (TextUtils.equals(mActiveJid, userId)) {
                mMeetingVideoView.update(mRoomManager, info);
                updateCurrentUserName(info.getMeetingControlMemberInfo());
            }
            // Let the fullscreen view refresh if it shows this user
            if (TextUtils.equals(mCurrentFullscreenJid, userId)) {
                EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
            }
        }

        VideoContainer videoContainer = mStreamContainers.get(streamId);
        if (videoContainer != null) {
            // The surface is detached from its parent before release, so no layout keeps holding
            // the released view.
            stripSurfaceView(videoContainer.getVideoView());
            videoContainer.release();
        }
        mStreamContainers.remove(streamId);
        mStreamUserMap.remove(streamId);
        // When a share ends, the former sharer loses its priority slot and is re-placed.
        if (shareStreamClosed) {
            sortJoinedMembers(info);
        }
        notifyMemberDataSetChanged();
    }

    private void selectChatTab() {
        // On the chat tab the operate buttons give way to the chat input, and the unread dot is
        // cleared.
        mIsSelectChatTab = true;
        mMemberTab.setSelected(false);
        mOperateLayout.setVisibility(View.GONE);
        mMeetingChatInputLayout.setVisibility(View.VISIBLE);

        mChatTab.setSelected(true);
        mRedPoint.setVisibility(View.GONE);

        showFragment(mMeetingChatFragment);
    }

    private void selectMemberTab() {
        // On the member tab the operate buttons return and the chat input hides.
        mIsSelectChatTab = false;
        mMemberTab.setSelected(true);
        mOperateLayout.setVisibility(View.VISIBLE);
        mMeetingChatInputLayout.setVisibility(View.GONE);

        mChatTab.setSelected(false);
        showFragment(mMeetingMemberFragment);
    }

    /**
     * Rebuilds the page indicator points when the page count changes.
     */
    private void setIndicator() {
        int count = mVideoMeetingViewPagerAdapter.getCount();
        if (count <= 0) {
            return;
        }
        // The dots are rebuilt only when the page count has changed.
        if (mIndicationPoints != null && mIndicationPoints.length == count) {
            return;
        }
        mPointGroup.setVisibility(View.VISIBLE);
        mPointGroup.removeAllViews();
        mIndicationPoints = new ImageView[count];
        // A single page needs no indicator, so the group hides after the array has been sized.
        if (count == 1) {
            mPointGroup.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView indicationPoint_Item = new ImageView(mActivity);
            // Each dot is 16 by 16 px with a 16 px right margin.
            LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(16, 16);
            params_LinearLayout.setMargins(0, 0, 16, 0);
            indicationPoint_Item.setLayoutParams(params_LinearLayout);
            mIndicationPoints[i] = indicationPoint_Item;
            // The current page's point is white, the others gray
            mIndicationPoints[i].setBackgroundResource(mCurrentPageIndex == i ? R.drawable.circle_point_white :
                    R.drawable.circle_point_gray);
            mPointGroup.addView(indicationPoint_Item);
        }
    }

    private void setMeetingInfo() {
        // The local timestamp marks when this server reply was applied, for showDuration.
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mRoomKey = mMeetingInfoEntity.getRoomKey();
        mSubject = mMeetingInfoEntity.getSubject();
        mMeetingTitle.setText(mSubject);
        mCurrentSharedStreamId = mMeetingInfoEntity.getShareStreamId();
        mMeetingStarted = true;

        // Each meeting info replaces the joint hosts and member ids rather than merging into them.
        mJointHosts.clear();
        mJointHosts.addAll(mMeetingInfoEntity.getHosts());

        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());

        // Free talk and watermark follow the meeting info, and the live badge is refreshed from it
        // too.
        mFreeTalk = mMeetingInfoEntity.isFreeTalk();
        mWatermark = mMeetingInfoEntity.isWatermark();
        meetingLiveStatusChanged();
    }

    /**
     * 设置单个视频的开启或关闭
     *
     * @param firstVisible firstVisible
     * @param lastVisible  lastVisible
     */
    private void setRecyclerViewItemVideoEnable(int firstVisible, int lastVisible) {
        if (null == mRoomManager) {
            return;
        }
        LogX.i(TAG, "setRecyclerViewItemVideoEnable from = " + firstVisible + ", to  = " + lastVisible);

        // A range whose first index is not below its last returns without changing anything.
        if (firstVisible >= lastVisible) {
            return;
        }

        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(i);
            if (uiInfo != null) {
                MeetingSdkMemberInfo memberInfo = uiInfo.getMeetingSdkMemberInfo();
                // Only tiles whose member has video on are touched; a member with video off gets
                // no enableVideo call either way.
                boolean videoEnable = memberInfo.isVideoEnable();
                //视图模式为2时，跳过当前主显成员的视频
                if (videoEnable && (!TextUtils.equals(mActiveJid, uiInfo.getJid()) || mMeetingViewMode != 2)) {
                    String cameraStreamId = memberInfo.getCameraStreamId();
                    // firstVisible <= i <= lastVisible 本次操作可见
                    if (i >= firstVisible && i <= lastVisible) {
                        // Inside the range the camera stream is enabled, and outside it disabled,
                        // so scrolled-away tiles stop receiving video.
                        mRoomManager.enableVideo(cameraStreamId, true);
                        LogX.i(TAG, "setRecyclerViewItemVideoEnable enableVideo true, userId = " + uiInfo.getJid());
                    }
                    // i < firstVisible || i > lastVisible 本次操作不可见
                    else {
                        mRoomManager.enableVideo(cameraStreamId, false);
                    }
                }
            }
        }
    }

    /**
     * 设置viewpager里的item的视频的开启或关闭
     */
    private void setViewPagerItemVideoEnable() {
        if (mVideoMeetingViewPagerAdapter == null) {
            return;
        }
        // The visible range is the current page times tiles per page: with 4 per page, page 2
        // covers tiles 8 to 11.
        int viewModeRange = mVideoMeetingViewPagerAdapter.getViewModeRange();
        int firstVisible = mCurrentPageIndex * viewModeRange;
        int lastVisible = viewModeRange + firstVisible - 1;

        setRecyclerViewItemVideoEnable(firstVisible, lastVisible);
    }

    //解散会议对话框
    private void showDismissMeetingDialog() {
        // Dismiss option from the owner's leave menu; the confirm button sends the dismiss
        // request.
        new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setMessage(R.string.after_dissolution_members_forced_leave_sure_to_dissolve)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                                meetingDismissReq();
                            }
                        }
                )
                .create()
                .show(getFragmentManager(), null);
    }

    //提示错误对话框
    private void showErrorDialog(String message) {
        // The error dialog cannot be cancelled; its OK button is the only way out, and it calls
        // finishUI.
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.SingleButtonBuilder(mActivity).setMessage(message)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUI();
                    }
                });
        CustomDialogFragment customDialogFragment = (CustomDialogFragment) builder.create();
        customDialogFragment.setCancelable(false);
        customDialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * 显示会议内对话框
     *
     * @param localType localType
     * @param meetingId meetingId
     */
    private void showInMeetingDialog(final int localType, final String meetingId) {
        // Shown when we are already in another meeting. Cancel closes this screen. The negative
        // button either retargets this fragment to the other video meeting and joins it, or opens
        // the other kind of meeting with a force flag and closes this one. The positive button
        // repeats the join with true.
        MeetingTools.showInMeetingDialog(mActivity, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
                finishUI();
            }

            @Override
            public void onNegativeButtonClick() {
                if (localType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || localType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                    mMeetingLocalType = localType;
                    mMeetingId = meetingId;
                    // Only video-type meetings are handled inside this fragment; the current
                    // meeting and the saved id are switched before the join request.
                    MeetingInfo currentMeeting = new MeetingInfo(localType, meetingId, null);
                    MeetingManager.getInstance().setCurrentMeeting(currentMeeting);
                    MeetingTools.saveMeetingId(mMeetingId);

                    meetingJoinReq(true);
                } else {
                    Intent intent = new Intent();
                    if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                    } else {
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    }
                    intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                    MeetingTools.enterMeetingRoom(mActivity, intent);
                    finishUI();
                }
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });
    }

    /**
     * 显示电话内对话框
     */
    private void showInCallDialog() {
        // Shown while a one-to-one call is in progress: the negative button closes this screen,
        // and the positive one repeats the join with true.
        MeetingTools.showInCallDialog(mActivity, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onNegativeButtonClick() {
                finishUI();
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });
    }

    /**
     * 显示踢人的对话框
     *
     * @param jid jid
     */
    private void showKickMemberDialog(final String jid) {
        // Without a cached contact no dialog opens. The confirming button is the negative one,
        // labelled OK.
        SmallStaffBean staff = SmallStaffCache.get(jid);
        if (staff == null) {
            return;
        }
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(
                getString(R.string.remove_member_tip, staff.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingKickReq(jid);
                    }
                })
                .setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    //确认解散会议对话框
    private void showMeetingDismissDialog() {
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(
                R.string.confirm_dismiss_meeting)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                        meetingDismissReq();
                    }
                })
                .setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * 显示离开会议的菜单弹出框（主持人）
     */
    private void showLeaveMeetingMenu() {
        // Owner-only leave menu with a header, a dismiss-meeting item and a leave item.
        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.designate_a_moderator_when_exit_meeting, false);
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.disband_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDismissMeetingDialog();
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R
                .string.quit_conference_room, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveMeetingDialog();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        menu.show();
    }

    /**
     * 显示成员操作项目（包括禁言等）
     *
     * @param viewHolderUiInfo viewHolderUiInfo
     */
    private void showMemberOperationMenu(VideoMeetingMemberUIInfo viewHolderUiInfo) {
        // The menu's items depend on the local user's role and on the target's status; the
        // target's name comes from the contact cache and is empty when missing.
        if (viewHolderUiInfo == null) {
            return;
        }
        final String jid = viewHolderUiInfo.getJid();
        final SmallStaffBean staff = SmallStaffCache.get(jid);
        String nickname;
        if (staff == null) {
            nickname = "";
        } else {
            nickname = staff.getDisplayName();
        }

        int status = getMeetingMemberStatus(jid);

        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, nickname, null, false);
        menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mActivity, jid, 1108);
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, R.string.initiate_conversation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2SessionActivity(mActivity, staff, 1109);
            }
        });
        // For ourselves only a mute toggle is offered, then the menu is shown and the method
        // returns.
        if (TextUtils.equals(mMyJid, jid)) {
            menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), mAudioEnable ?
                    R.string.mute : R.string.unmute, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    muteMyAudio(true);
                }
            });

            menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.cancel, null);
            menu.show();
            return;
        }
        final boolean isMeOwner = TextUtils.equals(mMyJid, mOwner);


        final boolean isTargetOwner = TextUtils.equals(jid, mOwner);
        final boolean isMeJointHost = mJointHosts.contains(mMyJid);
        final boolean isJointHostTarget = mJointHosts.contains(jid);

        if (isMeOwner || isMeJointHost) {
            // Status 3 targets get in-meeting actions, status 0 or 1 get no re-invite, and any
            // other status can be invited again.
            if (status == 3) {
                // The label and the action follow the target's current mic state.
                final boolean openMicrophone = mMemberInfoHashList.get(jid).getMeetingSdkMemberInfo().isAudioEnable();
                // The owner gets the mute toggle, transfer and the joint-host toggle; a joint host
                // can only mute plain members.
                if (isMeOwner) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ?
                            R.string.mute : R.string.unmute, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                            muteAudio(jid, openMicrophone);
                        }
                    });


                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.transfer_host,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                                            .setMessage(R.string.sure_you_want_to_transfer_host)
                                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    meetingTransferReq(jid);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create().show(getFragmentManager(), null);
                                }
                            });
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                            isJointHostTarget ? R.string.cancel_meeting_host : R.string.set_meeting_host, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // One of the two ids is null: a joint host is cancelled by
                                    // passing them second, and a plain member is promoted by
                                    // passing them first.
                                    meetingChangeHostReq(isJointHostTarget ? null : jid, isJointHostTarget ? jid : null);
                                }
                            });
                } else if (!isJointHostTarget && !isTargetOwner) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ?
                            R.string.mute : R.string.unmute, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                            muteAudio(jid, openMicrophone);
                        }
                    });
                }
            } else if (status == 0 || status == 1) {
                // 状态为0或1时不显示再次邀请
            } else {
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.invite_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> jids = new ArrayList<>();
                                jids.add(jid);
                                meetingInviteReq(jids);
                            }
                        });
            }
            // The owner can remove anyone; a joint host can remove only plain members.
            if (isMeOwner || (isMeJointHost && !TextUtils.equals(jid, mOwner) && !isJointHostTarget)) {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color),
                        R.string.remove_from_meeting_room, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showKickMemberDialog(jid);
                            }
                        });
            }
        } else {
            // Plain members see only re-invite, and only for statuses other than 0, 1 and 3.
            if (status != 0 && status != 1 && status != 3) {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.invite_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> jids = new ArrayList<>();
                                jids.add(jid);
                                meetingInviteReq(jids);
                            }
                        });
            }
        }

        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        menu.show();

    }

    /**
     * 显示自由发言设置对话框
     */
    private void showFreeTalkSettingDialog() {
        if (mActivity == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        //当前禁言 点击开麦则直接执行
        if (!mFreeTalk) {
            // Turning free talk back on needs no confirmation; the reply (code 995) flips
            // mFreeTalk.
            ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
        } else {

            //当前开麦 点击禁言需要弹框提示
            CustomDialogFragment customDialogFragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(getString(R.string.prompt_for_forbid_open_mic))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmed request also sends the inverse of the current flag.
                            showProgressDialog();
                            ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                        }
                    }).create();
            customDialogFragment.show(getChildFragmentManager(), null);
            customDialogFragment.setCancelable(false);
        }
    }

    /**
     * 显示设置自由发言后提示用户是否取消禁麦
     */
    private void showFreeTalkUnmuteDialog() {
        if (mActivity == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        // Built when a host lifts a mute for us. Keeping the mute does nothing, and cancelling it
        // reopens the mic through the SDK.
        mUnmuteDialog = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(getString(R.string.host_req_cancel_mute))
                .setNegativeButton(R.string.keep_mute, null)
                .setPositiveButton(R.string.cancel_mute, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRoomManager.enableAudio(mLocalStreamId, true);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mUnmuteDialog = null;
                    }
                }).create();
        mUnmuteDialog.show(getChildFragmentManager(), null);
        mUnmuteDialog.setCancelable(false);
    }

    /**
     * 显示其他设备也在开同个会议的对话框
     */
    private void showKickOtherDeviceDialog() {
        // The same meeting is open on another device: OK repeats the join with true, and cancel
        // ends this screen.
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                })
                .setPositiveButton(R.string.cancel, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        mActivity.finish();
                    }
                })
                .create();
        dialogFragment.show(getChildFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    /**
     * 开启计时器
     */
    private void showDuration() {
        // Elapsed time is (server time - create time) plus the time since the reply was applied.
        // With server 1,000,000 ms, create 400,000 ms and 5,000 ms since the reply, the timer
        // starts at 605,000 ms and shows 10:05.
        long s = getServerTimestamp() - getCreateTime();
        long offset = System.currentTimeMillis() - getLocalTimestamp();

        long realCreateTime = s + offset;
        //以会议已进行的时长作为计时起点
        mDurationTimeView.setBase(SystemClock.elapsedRealtime() - realCreateTime);
        //开启计时器
        mDurationTimeView.start();
    }

    private void showFragment(Fragment fragment) {
        // Showing null or the fragment already shown is a no-op.
        if (fragment == null||fragment == mLastFragment){
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(!fragment.isAdded()){
            transaction.add(R.id.fragment_container,fragment);
        }else if(fragment.isHidden()){
            transaction.show(fragment);
        }
        if(mLastFragment != null){
            transaction.hide(mLastFragment);
        }
        // Committed while allowing state loss, so a tab switch during state saving is not
        // rejected.
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    /**
     * 打开选择成员界面
     */
    private void showMemberSelectActivity() {
        Intent intent = new Intent(SnApp.getAppContext(), SimpleSelectMemberActivity.class);
        // The maximum is the limit minus one, leaving a place for the caller; the preset members
        // are offered with select-all enabled.
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MeetingTools.getVideoMeetingMaxMemberSize() - 1);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        startActivityForResult(intent, 1014);
    }

    private void showMoreSettingMenu(View v) {
        // A new pad is built each time, so its items reflect the current lock, free-talk and share
        // state.
        mMeetingOperatePad = new MeetingOperatePad(mActivity);
        // Host-only items: mute all, one-click recall, lock and the free-talk switch.
        if (TextUtils.equals(mMyJid, mOwner) || mJointHosts.contains(mMyJid)) {
            mMeetingOperatePad.addData(R.string.ttf_meeting_member_close_mic, R.string.mute_all, 1, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全体闭音
                    muteAllAudio();
                }
            });
            //一键重呼
            mMeetingOperatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat, 1, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> members = getNotAttendMembers();
                    meetingInviteReq(members);
                    // The flag is set after the request is queued; the next invite success shows
                    // the recall toast.
                    mOneClickCall = true;
                }
            });
            //锁定会议
            mMeetingOperatePad.addData(mIsMeetingLocked ? R.string.ttf_meeting_locked_solid : R.string.ttf_meeting_unlock, R.string.lock,
                    mIsMeetingLocked ? 0 : 1, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            meetingLockReq(!mIsMeetingLocked);
                        }
                    });

            //全员禁言
            if (mFreeTalk) {
                mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off, R.string.forbid_open_mic, 1, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFreeTalkSettingDialog();
                    }
                });
            } else {
                mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off_solid, R.string.forbid_open_mic, 0, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                });
            }
        }
        //视图切换
        if (TextUtils.isEmpty(mCurrentShareUserId)) {
            // View switching is offered only while nobody is sharing; an incoming share forces
            // mode 2 and closes this pad.
            mMeetingOperatePad.addData(R.string.ttf_switch_view, R.string.switch_view, 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMeetingViewSwitchPad = new MeetingViewSwitchPad(mActivity, mMeetingViewMode, new MeetingViewSwitchPad.OnViewModelChangeListener() {
                        @Override
                        public void onViewModelChangeListener(int meetingViewMode) {
                            switchVideoMode(meetingViewMode);
                        }
                    });
                    mMeetingViewSwitchPad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        //会议设置
        mMeetingOperatePad.addData(R.string.ttf_settings, R.string.settings, 1, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings receive the current admin status, join prompt, watermark and password;
                // the result comes back as request code 1099.
                Intent settingIntent = new Intent(mActivity, MeetingSettingActivity.class);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                settingIntent.putExtra(EventUtils.EXTRA_IS_ADMINISTRATOR, TextUtils.equals(mMyJid, mOwner) || mJointHosts.contains(mMyJid));
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, mWatermark);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, !TextUtils.isEmpty(mMeetingInfoEntity.getPassword()));
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_PASSWORD, mMeetingInfoEntity.getPassword());
                startActivityForResult(settingIntent, 1099);
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        });
        /**
         * 共享
         */
        OperateButtonData data = new OperateButtonData();
        data.setIcon(R.string.ttf_new_share);
        data.setNameId(R.string.share);
        data.setState(1);
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsMeetingLocked) {
                    Toast.makeText(mActivity, R.string.meeting_locked, Toast.LENGTH_SHORT).show();
                    return;
                }
                showShareMenu();
            }
        });
        data.setClickDismiss(true);
        mMeetingOperatePad.addData(data);
        // While the meeting is locked the share item is hidden; code 561 changes its visibility
        // later.
        if (mIsMeetingLocked) {
            data.setVisibility(false);
        } else {
            data.setVisibility(true);
        }

        //意见反馈
        mMeetingOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatWindowController.getInstance().setIsPrevent(true);
                        Intent intent = new Intent(mActivity, SuggestDialogActivity.class);
                        // Feedback opens with log type 7 and the meeting id as extra information.
                        intent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, 7);
                        intent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, mMeetingId);
                        startActivityForResult(intent, 1112);
                    }
                });
        mMeetingOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示加入其它会议/群聊语音的对话框
     *
     * @param meetingCallMessageEntity 会议/语音群聊通话信息
     */
    private void showNewMeetingCallDialog(final MeetingCallMessageEntity meetingCallMessageEntity) {
        String format = getResources().getString(R.string.invite_you_to_join_new_conference_format);
        String title = String.format(format, meetingCallMessageEntity.getSenderNick(), meetingCallMessageEntity.getSubject());
        final String meetingId = meetingCallMessageEntity.getSessionId();
        final int type = meetingCallMessageEntity.getMeetingType();
        final int mode = meetingCallMessageEntity.getMode();
        final int roomType = meetingCallMessageEntity.getRoomType();
        final CustomDialogFragment newJoinDialog = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(title)
                .setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 checks the video features by mode, and type 0 checks the voice
                        // features by room type. On a pass, the current meeting is exited and
                        // closed, and the new one starts from onDestroy. Any other type shows a
                        // feature-off toast.
                        if (type == 1) {
                            if ((mode == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN")) ||
                                    (mode == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN")))  {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else if (type == 0) {
                            if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN")) ||
                                    (roomType == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.feature_turn_off_prompt, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining sends handling value 1 for that session.
                        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
                    }
                })
                .create();
        newJoinDialog.show(getFragmentManager(), null);
        newJoinDialog.setCancelable(false);
    }

    private void showProgressDialog() {
        // Creates and shows the dialog only when none is showing; the user cannot cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void showStopShareScreenDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        // The confirming button is the negative one; it calls stopShareScreen.
        builder.setTitle(R.string.are_you_sure_to_stop_share_screen)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopShareScreen();
                    }
                });
        CustomDialogFragment customDialogFragment = builder.create();
        customDialogFragment.show(getFragmentManager(), null);
    }

    private void showToast(@StringRes int resId) {
        if (isFinishing()) {
            return;
        }
        // Toasts are skipped while the screen is closing.
        Toast.makeText(mActivity, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据加入的参会人 进行排序
     *
     * @param uiInfo 参会人的 memberUIInfo
     */
    private void sortJoinedMembers(VideoMeetingMemberUIInfo uiInfo) {
        // Removes the member and reinserts them at a computed slot: owner first, then the sharer,
        // joint hosts, members with video, and the rest, with ties kept in join position order.
        if (uiInfo == null) {
            return;
        }
        String joinedMemberJid = uiInfo.getJid();
        int joinedMemberPosition = uiInfo.getPosition();

        boolean openVideo = uiInfo.getMeetingSdkMemberInfo().isVideoEnable();
        boolean joinedMemberIsSharing = TextUtils.equals(joinedMemberJid, mCurrentShareUserId);

        boolean joinedMemberIsJointHost = mJointHosts.contains(joinedMemberJid);
        // A member without a tile is left alone.
        if (!mUIInfoHashList.containsKey(joinedMemberJid)) {
            return;
        }
        int fromIndex = mUIInfoHashList.indexOf(uiInfo);
        mUIInfoHashList.remove(joinedMemberJid);
        // The owner goes straight to index 0.
        if (TextUtils.equals(mOwner, joinedMemberJid)) {
            notifyItemRemoved(fromIndex);
            mUIInfoHashList.add(0, joinedMemberJid, uiInfo);
            notifyItemInserted(0);
            return;
        }
        int destIndex = 0;
        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiMemberInfo = mUIInfoHashList.get(i);
            String jid = uiMemberInfo.getJid();
            boolean openShareVideo = uiMemberInfo.getMeetingSdkMemberInfo().isVideoEnable();
            int position = uiMemberInfo.getPosition();
            if (jid.equals(mOwner)) {
                ++destIndex;
            } else {
                // A sharer is placed right after the owner.
                if (joinedMemberIsSharing) {
                    //正在共享的人排在第二位
                    break;
                } else if (jid.equals(mCurrentShareUserId)) {
                    ++destIndex;
                } else if (joinedMemberIsJointHost) {
                    //正在加入的人是联席主持人，则排在主持人之后
                    if (mJointHosts.contains(jid)) {
                        if (openVideo) {
                            if (!openShareVideo || joinedMemberPosition <= position) {
                                break;
                            } else {
                                destIndex++;
                            }
                        } else {
                            if (!openShareVideo && joinedMemberPosition <= position) {
                                break;
                            } else {
                                destIndex++;
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    if (mJointHosts.contains(jid)) {
                        ++destIndex;
                        continue;
                    }
                    // Example: tiles [owner, C (video, position 5), D (no video, position 2)] and
                    // a plain member E with video off and position 3. The owner and C each advance
                    // the slot, D joined earlier so it advances it too, and E lands at index 3.
                    if (openVideo) {
                        if (!openShareVideo || joinedMemberPosition <= position) {
                            break;
                        } else {
                            destIndex++;
                        }
                    } else {
                        if (!openShareVideo && joinedMemberPosition <= position) {
                            break;
                        } else {
                            destIndex++;
                        }
                    }
                }
            }
        }
        mUIInfoHashList.add(destIndex, joinedMemberJid, uiInfo);
        // A tile that did not move gets a change notification; a moved one gets a move plus
        // changes at both positions.
        if (fromIndex == destIndex) {
            notifyItemChanged(destIndex);
        } else {
            notifyItemMoved(fromIndex, destIndex);
            notifyItemChanged(fromIndex);
            notifyItemChanged(destIndex);
        }
    }

    private void sortMemberList() {
        // Rebuilt as owner, joint hosts, present members, then the rest, each group in mMemberIds
        // order. For example, owner A, host B and members [A, C, B, D] with only D present give
        // [A, B, D, C].
        mJids.clear();
        mJids.add(mOwner);
        ArrayList<String> onlineMembers = new ArrayList<>();
        ArrayList<String> others = new ArrayList<>();
        for (String jid : mMemberIds) {
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHosts.contains(jid)) {
                mJids.add(jid);
                continue;
            }
            if (isMemberInMeeting(jid)) {
                onlineMembers.add(jid);
            } else {
                others.add(jid);
            }
        }
        mJids.addAll(onlineMembers);
        mJids.addAll(others);
        notifyMemberDataSetChanged();
    }

    private void startShareScreen() {
        // Screen capture needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only one share at a time: if someone is already sharing, a notice shows instead.
            if (!TextUtils.isEmpty(mCurrentShareUserId)) {
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder =
                        new CustomDialogFragment.SingleButtonBuilder(mActivity);
                builder.setTitle(R.string.has_already_started_sharing_try_again).setNegativeButton(R.string.ok, null);
                CustomDialogFragment dialogFragment = builder.create();
                dialogFragment.show(getFragmentManager(), null);
            } else {
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                        new CustomDialogFragment.TwoButtonsBuilder(mActivity);
                builder.setTitle(R.string.snim_start_share_screen_remind)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onClick(View v) {
                                MediaProjectionManager mediaProjectionManager =
                                        (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                                // The capture result comes back as request code 1098, where the
                                // screen source is built and published.
                                startActivityForResult(intent, 1098);
                                FloatWindowController.getInstance().setIsPrevent(true);
                            }
                        });
                CustomDialogFragment dialogFragment = builder.create();
                dialogFragment.show(getFragmentManager(), null);
            }
        } else {
            showToast(R.string.sharing_function_not_support_mobile_system);
        }
    }

    private void stopShareScreen() {
        // Only a local share is stopped here; a remote share is not touched.
        if (mRoomManager == null) {
            return;
        }
        if (!TextUtils.isEmpty(mCurrentSharedStreamId)) {
            if (TextUtils.equals(mCurrentShareUserId, mMyJid)) {
                mSelfSharing = false;
                // Unpublishes and frees the local screen view, callback and source, then tells the
                // server the share stopped by sending an empty stream id.
                mRoomManager.unpublish(mCurrentSharedStreamId);
                if (mLocalScreenView != null) {
                    mLocalScreenView.release();
                    mLocalScreenView = null;
                }
                if (mComponentCallback != null) {
                    mActivity.unregisterComponentCallbacks(mComponentCallback);
                }
                mScreenSource.release();
                mScreenSource = null;
                meetingScreenShareReq("");
                onOperationIconChanged(mOperationShare, mOperationShareText, R.string.ttf_screen_share_off, false);
            }
        }
    }

    private void stripSurfaceView(PPMVideoView surfaceView) {
        // Detaches a video view from its parent so it can be released or re-added elsewhere.
        ViewParent viewParent = surfaceView.getParent();
        if (null != viewParent) {
            FrameLayout parent = (FrameLayout) viewParent;
            parent.removeView(surfaceView);
        }
    }

    private void switchCamera() {
        // Acts only while the camera is on and the room manager exists.
        if (mRoomManager != null && mVideoEnable) {
            LogX.customData4AudioVideoMeeting("switchCamera() ---- call switchCamera()");
            mVideoSource.switchCamera();
            // Mirroring is flipped 500 ms after the switch, together with the success toast.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLocalStreamMirror();
                    showToast(R.string.operate_successfully);
                }
            }, 500);
            mIsBackCamera = !mIsBackCamera;
            mOperationSwitchCamera.setSelected(mIsBackCamera);
        }
    }

    private void syncVCards(ArrayList<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            Map<String, Long> map = new HashMap<>();
            for (String id : ids) {
                //已经同步过的名片则不再同步
                if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(id)) {
                    SmallStaffBean member = SmallStaffCache.get(id);
                    // Sends the cached card's version, or -1 when nothing is cached.
                    map.put(id, member == null ? -1L : member.getVersion());
                }
            }
            // No request is sent when every id has already been synced.
            if (map.isEmpty()) {
                return;
            }
            ThreadPoolManager.execute(new GetVcardsRunnable(map));
        }
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity is set here and cleared in onDetach.
		mActivity = getActivity();
	}

	private void updateAudioAndVideo(String streamId, boolean videoEnable, boolean audioEnable) {
		// Only members that have a tile are updated.
		String jid = mStreamUserMap.get(streamId);
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		if (sdkMemberInfo == null) {
			return;
		}
		// videoChange decides below between a full main-view update with a re-sort and a lighter
		// item refresh.
		boolean videoChange = sdkMemberInfo.isVideoEnable() != videoEnable;
		sdkMemberInfo.setVideoEnable(videoEnable);
		sdkMemberInfo.setAudioEnable(audioEnable);
		// Speaking is cleared when audio goes off.
		sdkMemberInfo.setSpeaking(audioEnable ? sdkMemberInfo.isSpeaking() : false);
		VideoContainer videoContainer = mStreamContainers.get(streamId);
		// The share stream fills the share slot; otherwise the first stream seen fills an empty
		// camera slot.
		if (!TextUtils.isEmpty(mCurrentSharedStreamId)
			&& TextUtils.equals(streamId, mCurrentSharedStreamId)) {
			sdkMemberInfo.setWindowShareStreamId(streamId);
			sdkMemberInfo.setWindowShareContainer(videoContainer);
		} else if (TextUtils.isEmpty(sdkMemberInfo.getCameraStreamId())) {
			sdkMemberInfo.setCameraStreamId(streamId);
			sdkMemberInfo.setCameraContainer(videoContainer);
		}
		info.setMeetingSdkMemberInfo(sdkMemberInfo);

		// The UI refresh is skipped for the share stream and while the activity is not showing
		// this fragment; the fullscreen event below still fires.
		if (!TextUtils.equals(mCurrentSharedStreamId, streamId)
			&& ((VideoMeetingActivity)mActivity).isVideoMeetingFragmentShow()) {
			memberAudioMuteChangeStatus(jid, !audioEnable);
			// 刷新视频区域
			if (TextUtils.equals(jid, mActiveJid)) {
				if (videoChange) {
					mMeetingVideoView.update(mRoomManager, info);
				} else {
					mMeetingVideoView.update(mRoomManager, info, true);
				}
				updateCurrentUserMuteIcon();
			}

			// 刷新列表
			if (videoChange) {
				sortJoinedMembers(info);
			} else {
				notifyItemChanged(mUIInfoHashList.indexOf(info), info);
			}
			notifyMemberDataSetChanged();
			refreshFullscreenIcon();
			refreshWatermarkView();
		}

		if (TextUtils.equals(mCurrentFullscreenJid, jid)) {
			EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
		}
	}

	private void updateCurrentUserMuteIcon() {
		// Acts only when the active member has a tile.
		if (!TextUtils.isEmpty(mActiveJid) && mUIInfoHashList.containsKey(mActiveJid)) {
			VideoMeetingMemberUIInfo info = mUIInfoHashList.get(mActiveJid);
			updateCurrentUserMuteIcon(info.getMeetingSdkMemberInfo().isAudioEnable(),
					info.getMeetingSdkMemberInfo().isSpeaking());
		}
	}

	private void updateCurrentUserName(MeetingControlMemberInfo controlMemberInfo) {
		if (controlMemberInfo == null) {
			return;
		}
		StringBuilder userName = new StringBuilder();
		// The display name falls back to the contact cache, then to an empty string. The owner or
		// co-host suffix and the sharing suffix are then appended.
		String displayName = controlMemberInfo.getDisplayName();
		if (TextUtils.isEmpty(displayName)) {
			SmallStaffBean smallStaffBean = SmallStaffCache.get(controlMemberInfo.getJid());
			if (smallStaffBean != null) {
				displayName = smallStaffBean.getDisplayName();
			} else {
				displayName = "";
			}
		}
		userName.append(displayName);
		if (TextUtils.equals(controlMemberInfo.getJid(), mOwner)) {
			userName.append("(" + getResources().getString(R.string.host) + ")");
		} else if (mJointHosts.contains(controlMemberInfo.getJid())) {
			userName.append("(" + getResources().getString(R.string.co_host) + ")");
		}
		if (TextUtils.equals(mCurrentShareUserId, controlMemberInfo.getJid())) {
			userName.append(" " + getResources().getString(R.string.screen_sharing));
		}
		mUserName.setText(userName.toString());
	}

	private void updateLocalAudioVideoState(boolean audio, boolean video) {
		// Called for the local stream's SDK updates; nothing happens when both flags already
		// match.
		if (mAudioEnable == audio && mVideoEnable == video) {
			return;
		}
		boolean videoChange = false;
		if (mAudioEnable != audio) {
			mAudioEnable = audio;
			mAudioMap.put(mLocalStreamId, mAudioEnable);
			memberAudioMuteChangeStatus(mMyJid, !mAudioEnable);
			// A change the user started shows an on or off toast; otherwise only being muted is
			// announced, as a host action.
			if (mIsSelfOperation) {
				showToast(mAudioEnable ? R.string.microphone_is_on : R.string.microphone_is_off);
			} else if (!mAudioEnable) {
				showToast(R.string.admin_has_muted_you);
			}
			onOperationIconChanged(mOperationMute,
				mOperationMuteText,
				mAudioEnable ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off,
				mAudioEnable);
			// Other screens learn the new mic state through this event.
			EventBus.getDefault().post(new UiEvents.AudioMeetingMuteLocalEvent(mAudioEnable));
		}
		if (mVideoEnable != video) {
			mVideoEnable = video;
			videoChange = true;
			mVideoMap.put(mLocalStreamId, mVideoEnable);
			showToast(mVideoEnable ? R.string.camera_is_on : R.string.camera_is_off);
			onOperationIconChanged(mOperationVideo,
				mOperationVideoText,
				mVideoEnable ? R.string.ttf_camera_open_solid : R.string.ttf_camera_closed,
				mVideoEnable);
			EventBus.getDefault().post(new UiEvents.VideoMeetingEnableVideoEvent(mVideoEnable));
		}
		// The own tile is updated only when the local user has one.
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(mMyJid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		sdkMemberInfo.setAudioEnable(audio);
		sdkMemberInfo.setVideoEnable(video);
		info.setMeetingSdkMemberInfo(sdkMemberInfo);
		if (TextUtils.equals(mMyJid, mActiveJid)) {
			if (videoChange) {
				mMeetingVideoView.update(mRoomManager, info);
			} else {
				mMeetingVideoView.update(mRoomManager, info, true);
			}
			updateCurrentUserMuteIcon();
		}

		if (videoChange) {
			sortJoinedMembers(info);
		} else {
			notifyItemChanged(mUIInfoHashList.indexOf(info), info);
		}
		notifyMemberDataSetChanged();
	}

	public void hideRecyclerView() {
		// Detaching the adapter and hiding the main view free its video frame, which is removed
		// from its RelativeLayout parent; showRecyclerView adds it back.
		mMemberStatusRecyclerView.setAdapter(null);
		mMeetingVideoView.setIsFullscreenFragmentShow(true);
		mMeetingVideoView.setVisibility(View.GONE);

		// 将视频视图从原父布局中移除
		FrameLayout vp = mMeetingVideoView.getVideoView();
		ViewParent parent = vp.getParent();
		if (null != parent && parent instanceof RelativeLayout) {
			((RelativeLayout) parent).removeView(vp);
		}
	}

	public void hideViewPager() {
		// Detaches the adapter; showViewPager reattaches it.
		mViewPager.setAdapter(null);
	}

	private void updateMemberSDKInfo(String jid, String streamId) {
		// A jid and a stream id are both required, and the member must have a tile.
		if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(streamId)) {
			return;
		}
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		sdkMemberInfo.setJid(jid);
		sdkMemberInfo.setIsLocalStream(TextUtils.equals(jid, mMyJid));
		VideoContainer videoContainer = mStreamContainers.get(streamId);
		// The current share stream goes to the share slot. Otherwise the stream fills an empty
		// camera slot, and later streams leave an existing camera slot alone.
		if (TextUtils.equals(streamId, mCurrentSharedStreamId)) {
			sdkMemberInfo.setWindowShareStreamId(streamId);
			sdkMemberInfo.setWindowShareContainer(videoContainer);
		} else if (TextUtils.isEmpty(sdkMemberInfo.getCameraStreamId())) {
			sdkMemberInfo.setCameraStreamId(streamId);
			sdkMemberInfo.setCameraContainer(videoContainer);
		}
		// Camera flags come from the last values stored for this stream.
		if (TextUtils.equals(sdkMemberInfo.getCameraStreamId(), streamId)){
			sdkMemberInfo.setVideoEnable(mVideoMap.get(streamId));
			sdkMemberInfo.setAudioEnable(mAudioMap.get(streamId));
		}
		info.setMeetingSdkMemberInfo(sdkMemberInfo);

		// A share stream makes its owner the active member through onSharerChanged. A camera
		// stream refreshes the main view if its member is active, and re-sorts the tile.
		if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
			// 刷新列表
			notifyMemberDataSetChanged();
			onSharerChanged(info.getJid());

		} else {
			// 刷新视频区域
			if (TextUtils.equals(jid, mActiveJid)) {
				mMeetingVideoView.update(mRoomManager, info);
				updateCurrentUserName(info.getMeetingControlMemberInfo());
				updateCurrentUserMuteIcon();
			}
			// 刷新列表
			sortJoinedMembers(info);
		}

		if (TextUtils.equals(mCurrentFullscreenJid, jid)) {
			EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
		}

		notifyMemberDataSetChanged();
		refreshFullscreenIcon();
		refreshWatermarkView();
	}

	public void exitFullScreen() {
		// Restores the view the current mode uses after the fullscreen fragment closes.
		mCurrentFullscreenJid = "";
		if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
			showViewPager();
		} else if (mMeetingViewMode == 2) {
			showRecyclerView();
		}
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public VideoMeetingMemberUIInfo getFullscreenMemberInfo() {
		// Looked up in the full member list, so members without a tile can also be shown
		// fullscreen.
		return mMemberInfoHashList.get(mCurrentFullscreenJid);
	}

	public long getLocalTimestamp() {
		return mLocalTimestamp;
	}

	public long getServerTimestamp() {
		return mServerTimestamp;
	}

	public void initMeetingChatFragment() {
		// Created once; new messages light the red dot unless the chat tab is selected.
		if (mMeetingChatFragment == null) {
			mMeetingChatFragment = MeetingChatFragment.newInstance(mMeetingId);
			mMeetingChatFragment.setOnReceiveNewMessage(new MeetingChatFragment.OnReceiveNewMessage() {
				@Override
				public void onReceive() {
					// 聊天页未选中时显示红点
					if (!mChatTab.isSelected()) {
						mRedPoint.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// The input layout wiring is skipped when the view has not been bound.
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

	public void initVideoMeetingMemberFragment() {
		if (mMeetingMemberFragment == null) {
			// The member fragment gets the live mJids, member list and joint host set, so later
			// changes appear after a notify. Item and more clicks open the member menu; mic and
			// video clicks do nothing.
			mMeetingMemberFragment = VideoMeetingMemberFragment.newInstance(mMeetingId, mJids, mMemberInfoHashList,
				mJointHosts);
			mMeetingMemberFragment.setCallback(new VideoMeetingMemberFragment.FragmentCallback() {
				@Override
				public void onItemClick(String jid) {
					showMemberOperationMenu(mMemberInfoHashList.get(jid));
				}

				@Override
				public void onMoreClick(String jid) {
					showMemberOperationMenu(mMemberInfoHashList.get(jid));
				}

				@Override
				public void onMicClick(boolean enable, String jid) {
				}

				@Override
				public void onVideoClick(boolean enable, String jid) {
				}
			});
		}
	}

	public boolean isMeetingStarted() {
		return mMeetingStarted;
	}

	public boolean isSharing() {
		return !TextUtils.isEmpty(mCurrentSharedStreamId);
	}

	@Override
	public void muteLocal() {
		// Called from the fullscreen fragment; counts as the user's own action.
		muteMyAudio(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results with data are handled, and not while the screen is closing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (null == mActivity || mActivity.isFinishing()) {
				return;
			}
			switch (requestCode) {
				// 邀请成员
				case 1047: {
					ArrayList<SmallStaffBean> selectedStaffs =
						data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
					// An empty selection does nothing.
					if (selectedStaffs == null || selectedStaffs.isEmpty()) {
						return;
					}
					ArrayList<String> inviteList = new ArrayList<>();
					for (SmallStaffBean item : selectedStaffs) {
						inviteList.add(item.getJid());
					}
					// 是否是群主
					boolean isOwner = TextUtils.equals(mMyJid, mOwner);

					if (inviteList.isEmpty()) {
						return;
					}
					// 如果是群主或未锁定则直接邀请,否则提示被锁定不能邀请拉人
					if (isOwner || !mIsMeetingLocked) {
						meetingInviteReq(inviteList);
						syncVCards(inviteList);
					} else {
						// 被锁定了
						Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// 会议设置
				case 1099: {
					// Settings result: the prompt and watermark default to false when missing. The
					// password request is sent on every result, with null when no password is
					// wanted.
					mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
					mWatermark = data.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
					refreshWatermarkView();
					String password = data.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
					// needPassword defaults to true when the extra is absent.
					boolean needPassword = data.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
					if (!needPassword) {
						password = null;
					}
					ThreadPoolManager.execute(new MeetingPasswordSettingReqRunnable(mHandler, mMeetingId, password));
					break;
				}
				// 屏幕共享
				case 1098: {
					// Screen capture granted: the view switches to mode 2 first, then a screen
					// source is built from the capture intent, rendered locally and published.
					// onStreamAdd later records the share.
					switchVideoMode(2);
					mSelfSharing = true;
					onOperationIconChanged(mOperationShare,
						mOperationShareText,
						R.string.ttf_screen_share_on,
						true);
					mLocalScreenView = mLanviviaSDK.createVideoView(true, mMyJid, "localscreen", 0, null);
					// Orientation at share start, which the component callback uses to set the
					// source's landscape mode.
					mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					VIDEO_SOURCE_TYPE screenSrcType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;
					MediaConfig mediaConfig = MeetingTools.initPPMediaConfig(screenSrcType, 11);
					mediaConfig.setScreenCapturerIntent(data);
					mScreenSource = mLanviviaSDK.createVideoSource(screenSrcType, mediaConfig);
					mScreenSource.setViewRender(mLocalScreenView.getVideoView());
					registerComponentCallback();
					mScreenSource.startPreview();
					mRoomManager.publish(mScreenSource);
					// Set back to false here after the other launches set it to true before
					// leaving the screen.
					FloatWindowController.getInstance().setIsPrevent(false);
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	public void enableVideo() {
		muteMyVideo();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minimize:
                minimize();
                break;
            case R.id.operation_zoom:
                // Zoom: the strip is hidden and the fullscreen fragment opens for the active
                // member, told whether that member is the sharer.
                hideRecyclerView();
                mCurrentFullscreenJid = mActiveJid;
                ((VideoMeetingActivity)mActivity).showVideoMeetingFullscreenFragment(mMeetingId,
                        mAudioEnable, mSpeakerphoneOn, mVideoEnable, TextUtils.equals(mCurrentFullscreenJid,
                                mCurrentShareUserId), mWatermark, mIsMemberJoinPrompt, mMeetingViewMode);
                break;
            case R.id.btn_operate_invite:
                addMember();
                break;
            case R.id.btn_operate_share:
                // While we are sharing, the button asks to stop; otherwise it starts a share.
                if(mSelfSharing) {
                    showStopShareScreenDialog();
                }else {
                    startShareScreen();
                }
                break;
            case R.id.operation_hands_free:
                handsFree();
                break;
            case R.id.btn_operate_camera:
                muteMyVideo();
                break;
            case R.id.operation_switch_camera:
                switchCamera();
                break;
            case R.id.operation_member:
                if (mIsSelectChatTab) {    //当前处于聊天界面
                    mOperateLayout.setVisibility(View.GONE);
                    mMeetingChatInputLayout.setVisibility(View.VISIBLE);
                }
                // Opens the member panel; in chat mode the operate buttons make way for the chat
                // input.
                mScrollLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.operation_hang_up:
                // The owner gets the menu with a dismiss option, and everyone else gets the leave
                // dialog.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    showLeaveMeetingMenu();
                } else {
                    showLeaveMeetingDialog();
                }
                break;
            case R.id.btn_operate_mic:
                muteMyAudio(true);
                break;
            case R.id.btn_operation_more:
                showMoreSettingMenu(v);
                break;
            case R.id.signal:
                // Tapping the label gives feedback only when the network is poor.
                if (isMeetingNetPoor) {
                    showToast(R.string.net_poor_switch_network);
                }
                break;
            case R.id.chat_tab://选择聊天信息界面
                selectChatTab();
                break;
            case R.id.member_tab://选择成员界面
                selectMemberTab();
                break;
            case R.id.info_icon:
                new MeetingInfoPopupWindow(mActivity, mMeetingInfoEntity).show(v);
                break;
            case R.id.close:
                if (mIsSelectChatTab) {
                    mOperateLayout.setVisibility(View.VISIBLE);
                    mMeetingChatInputLayout.setVisibility(View.GONE);
                }
                // Closing the panel restores the operate buttons if chat was selected.
                mScrollLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        // The subscriber is registered before any request is sent, so pushes during joining are
        // received; onDestroy unregisters it.
        EventBus.getDefault().register(mEventBusHandler);
        mPlayerManager = PlayerManager.getManager();
        // Child fragment manager used by showFragment for the member and chat tabs.
        mFragmentManager = getChildFragmentManager();
        //注册screenStatusReceiver
        registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_meeting_fragment, container, false);
        mMyJid = LoginAccountManager.getAccount().getUid();
        Bundle bundle = getArguments();
        // 获取参数
        mMeetingId = bundle.getString("meetingId");
        mSubject = bundle.getString("subject");
        mMeetingLocalType = bundle.getInt("localType");
        mRoomKey = bundle.getString("roomId");
        mNeedJoin = bundle.getBoolean("needJoin");
        mIsForce = bundle.getBoolean("isForce");
        mAudioEnable = bundle.getBoolean("audioEnable");
        mVideoEnable = bundle.getBoolean("videoEnable");
        mSpeakerphoneOn = bundle.getBoolean("isHandsFree");
        mIsCreatorFirstJoin = bundle.getBoolean("creatorFirstJoin");
        mSessionId = bundle.getString("sessionId");
        mIsLargeRoom = bundle.getBoolean("isLargeRoom");
        mExtraSelectedMemberList = bundle.getParcelableArrayList("selectMembers");
        mMembersToShowList = bundle.getParcelableArrayList("membersToShowList");
        // The meeting id is saved for the rest of the app and reset to an empty string in
        // onDestroy.
        MeetingTools.saveMeetingId(mMeetingId);
        // 初始化控件
        initView(view);

        // Join results: most failures notify MeetingManager and finish; conflicts open dialogs;
        // success or existing membership leads into meeting info and the token request; a missing
        // room key starts the create path.
        mMeetingJoinReqHandler = new MeetingJoinHandler(mActivity, new IMeetingJoinCallback() {
            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onExceedMaxLimit() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onExistsSameMeeting(Message msg) {
                // 加入相同会议，询问是否踢掉旧用户
                showKickOtherDeviceDialog();
            }

            @Override
            public void onExistsOtherLiving(Message msg) {
                //	已经在一个直播间,如需加入其他直播间，请先退出
                ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                // The live-meeting conflict arrives as an ErrorEntity subtype and is cast to read
                // its type and room id.
                MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity)errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
            }

            @Override
            public void onExistsOtherMeeting(Message msg) {
                //	已经在一个会议中,如需加入其他会议，请先退出
                MeetingExistOtherRealTimeMeetingErrorEntity errorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity)msg.obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(), errorEntity.getRoomType()), errorEntity.getMeetingId());
            }

            @Override
            public void onExistsOtherP2P(Message msg) {
                //	已经在一个会话中,如需加入其他会议，请先退出
                showInCallDialog();
            }

            @Override
            public void onIdNotFound() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                // 会议实例不存在
                mActivity.finish();
            }

            @Override
            public void onJoinExceedLimit() {
                // 参会人数已达上限，无法加入该会议
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMaxUser() {
                // 会议人数已满
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMeetingDismissed() {
                // 会议已经解散
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMeetingInProgress() {
                // An in-progress response repeats the join with true.
                meetingJoinReq(true);
            }

            @Override
            public void onMeetingLocked() {
                // 会议已锁定
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            // Already a member: meeting info is fetched, and the flow continues at reply code 567.
            @Override
            public void onMemberExists(Message msg) {
                // 已经在此会议中
                meetingInfoReq();
            }

            @Override
            public void onNetworkError() {
                // 网络异常
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onNumberNotFound() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onPreUnStart() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onJoinReqFailed() {
                // 入会失败
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onJoinReqSuccess(Message msg) {
                // Same steps as code 567 without the dismissed check and the create path: apply
                // the info, rebuild members, and fetch the token on the first join.
                MeetingJoinRspMessageEntity entity = (MeetingJoinRspMessageEntity) msg.obj;
                mMeetingInfoEntity = entity.getMeetingInfoEntity();
                mServerTimestamp = entity.getTimestamp();
                setMeetingInfo();
                loadMemberStatus();
                if (mFirstJoin) {
                    meetingTokenReq();
                }
            }

            @Override
            public void onByMobileNotSupport() {
                finishUI();
            }

            @Override
            public void onPasswordError(final String errorMsg) {
            }

            @Override
            public void onRoomKeyNotExist() {
                // No SDK room exists yet, so the token reply will create one; mFirstJoin is
                // cleared so the token is not requested again.
                mIsNeedCreate = true;
                mFirstJoin = false;
                meetingTokenReq();
            }

            @Override
            public void onStartPreFailed() {
                // 启动定时失败
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                mActivity.finish();
            }

            // Pre-start succeeded on the create path; the info reply then builds the local view
            // and joins.
            @Override
            public void onStartPreSuccess() {
                // 启动定时成功查询会议
                meetingInfoReq();
            }

            @Override
            public void onMeetingIsLiving() {
                finishUI();
            }

            @Override
            public void onPreCancel() {
            }
        });
        // 获取会议/频道详情并加入
        if (mNeedJoin) {
            // The first request either joins, using the force flag, or only fetches info.
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the SDK also stops a local share and releases every video container.
        releaseResource();
        FloatWindowController.getInstance().hide();
        // Pending mHandler posts, such as the camera mirror flip and delayed speaker routing, are
        // dropped. mMainHandler posts still check isFinishing when they run.
        mHandler.removeCallbacksAndMessages(null);
        MeetingTools.saveMeetingId("");
        // Accepting another meeting's call is completed here, after the current meeting is torn
        // down.
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        // The stream maps and the SDK info cache are emptied and dropped.
        if (mStreamUserMap != null) {
            mStreamUserMap.clear();
            mStreamUserMap = null;
        }
        if (mVideoMap != null) {
            mVideoMap.clear();
            mVideoMap = null;
        }
        if (mAudioMap != null) {
            mAudioMap.clear();
            mAudioMap = null;
        }
        if (mStreamContainers != null) {
            mStreamContainers.clear();
            mStreamContainers = null;
        }
        if (mMeetingSdkMemberInfos != null) {
            mMeetingSdkMemberInfos.clear();
            mMeetingSdkMemberInfos = null;
        }
        // The ring tone stops and audio focus is given back.
        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }
        if (mMemberStatusRecyclerAdapter != null) {
            mMemberStatusRecyclerAdapter = null;
        }
        // Unregistering matches the registrations made in onCreate.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mActivity != null && mMeetingReceiver != null) {
            mActivity.unregisterReceiver(mMeetingReceiver);
        }
        if (mActivity != null && mScreenStatusReceiver != null) {
            mActivity.unregisterReceiver(mScreenStatusReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later code sees the null activity as finishing.
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 视图重绘后更新当前活动视频窗并刷新
        LogX.i(TAG, "onHiddenChanged" + hidden);
        if (!hidden) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // 经过移动App至后台或分享屏幕操作等，为了保证活动用户页面的正常显示，故延时刷新当前在window上的所有视频可显示的View，以避免底层算法遗失
                    if (!TextUtils.isEmpty(mActiveJid)) {
                        mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
                        // 更新当前用户的静音状态
                        updateCurrentUserMuteIcon();
                        // 刷新列表
                        notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While we share our own screen with the camera on, the camera stream is disabled during
        // pause and re-enabled in onResume.
        if (mVideoEnable && TextUtils.equals(mCurrentShareUserId, mMyJid)) {
            if (mRoomManager != null) {
                mRoomManager.enableVideo(mLocalStreamId, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                // A granted mic or camera permission immediately repeats the matching toggle.
                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        muteMyAudio(true);
                    }
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        muteMyVideo();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.d(TAG, "Activity onResume");
        if (mVideoEnable && TextUtils.equals(mCurrentShareUserId, mMyJid)) {
            if (mRoomManager != null) {
                mRoomManager.enableVideo(mLocalStreamId, true);
            }
        }
        // Routing is reapplied on resume; it only takes effect once connected.
        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 等待ViewPager测量完成后再按其尺寸初始化
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                initViewPager(mViewPager.getMeasuredWidth(), mViewPager.getMeasuredHeight());
            }
        });
    }

    public void reset(String meetingId, boolean needJoin) {
        // Retargets this fragment to another meeting id and either joins (with false) or only
        // fetches info.
        mMeetingId = meetingId;
        mNeedJoin = needJoin;
        if (mNeedJoin) {
            meetingJoinReq(false);
        } else {
            meetingInfoReq();
        }
    }

    public boolean onKeyDown(int keyCode) {
        // Volume keys adjust the music stream only while the player is playing, for example the
        // invite ring; true means the key was consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                int volume = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, volume, 1);
                return true;
            }
        }
        return false;
    }

    private void showToast(String message) {
        if (isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    public void setIsBackgroundStart(boolean isBackgroundStart) {
        mIsBackgroundStart = isBackgroundStart;
    }

    public void setMemberAudioChangeListener(OnMemberAudioMuteChangeListener listener) {
        mMemberAudioChangeListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Also sets mActivity, for platforms that call the Activity overload.
        mActivity = getActivity();
    }

    public void showLeaveMeetingDialog() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        builder.setMessage(R.string.sure_dismiss_meeting)
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- leave meeting");
                        // Tells the server we are leaving, then exits the SDK room.
                        meetingExitReq();
                        finishUI();
                    }
                }).setPositiveButton(R.string.no, null);
        builder.create().show(getChildFragmentManager(), null);
    }

    private void updateCurrentUserMuteIcon(boolean captureMute, boolean isSpeaking) {
        // The first argument receives the active member's audio-on flag: on selects the icon and
        // shows the open-mic glyph.
        mUserMuteIcon.setSelected(captureMute);
        if (isSpeaking) {
            mActiveSpeaking.setVisibility(View.VISIBLE);
            mUserMuteIcon.setVisibility(View.GONE);
            // While the member is speaking, an animated drawable replaces the mic icon; a new
            // drawable is built on each call.
            FrameSequenceDrawable drawable = new FrameSequenceDrawable(getResources(), R.drawable.speaking);
            mActiveSpeaking.setImageDrawable(drawable);
        } else {
            mActiveSpeaking.setVisibility(View.GONE);
            mUserMuteIcon.setVisibility(View.VISIBLE);
            mUserMuteIcon.setText(captureMute ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off);
        }
    }

    @Override
    public void handleSpeakerphone() {
        handsFree();
    }

    public void showRecyclerView() {
        mMemberStatusRecyclerView.setAdapter(mMemberStatusRecyclerAdapter);
        // The scroll position is clamped to the last item: index 7 with 5 items scrolls to 4.
        mMemberStatusRecyclerView.scrollToPosition(Math.min(mCurrentListItemIndex, mMemberStatusRecyclerAdapter.getItemCount() - 1));
        // The main view is refreshed for the active member, then its video frame is moved back
        // under it.
        mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
        mMeetingVideoView.setIsFullscreenFragmentShow(false);
        mMeetingVideoView.setVisibility(View.VISIBLE);
        FrameLayout videoView = mMeetingVideoView.getVideoView();
        ViewParent parent = videoView.getParent();
        if (parent != null) {
            RelativeLayout temp = (RelativeLayout) parent;
            temp.removeView(videoView);
        }
        mMeetingVideoView.addView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showShareMenu() {
        IMMenu menu = new IMMenu(mActivity);
        // Offers sharing to a chat, copying a link (reply 1073 builds the clipboard text) or
        // viewing a QR code.
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.share_to_chat), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMeetingInfoEntity == null) {
                            return;
                        }
                        Intent intent = ForwardMessageIntentFactory.createForwardMessage(mActivity,
                                MessageFactory.createMessageByMeetingInfoEntity(mMeetingInfoEntity), true);
                        mActivity.startActivityForResult(intent, 1111);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.copy_link_to_share), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadPoolManager.execute(new GetMeetingShareLinkRunnable(mHandler, mMeetingId));
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.view_qr_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ViewQrCodeActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        VideoMeetingFragment.this.startActivityForResult(intent, 1110);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    public void showViewPager() {
        mViewPager.setAdapter(mVideoMeetingViewPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPageIndex);
        // The second call clamps the page to the last one when members left while the pager was
        // hidden.
        mViewPager.setCurrentItem(Math.min(mCurrentPageIndex, mVideoMeetingViewPagerAdapter.getCount() - 1));
    }

    public void switchVideoMode(int viewMode) {
        mMeetingViewMode = viewMode;
        mMeetingVideoView.setMeetingViewMode(viewMode);
        // Modes 0 and 1 switch to the pager; mode 2 returns to the strip and enables video for
        // tiles 0 to 3.
        if (viewMode == 0 || viewMode == 1) {
            showViewPager();
            hideRecyclerView();
            mOperationTopView.setVisibility(View.VISIBLE);
            // The page count is recorded right after attaching, for the insert and remove
            // comparisons.
            mLastPageCount = mVideoMeetingViewPagerAdapter.getCount();
            mActiveStatusLayout.setVisibility(View.GONE);
            mVideoMeetingViewPagerAdapter.setMode(viewMode);
            notifyDataSetChanged();
            setViewPagerItemVideoEnable();
        } else if (viewMode == 2) {
            hideViewPager();
            showRecyclerView();
            mLastPageCount = 0;
            mCurrentPageIndex = 0;
            mActiveStatusLayout.setVisibility(View.VISIBLE);
            mMemberStatusRecyclerView.scrollToPosition(0);
            setRecyclerViewItemVideoEnable(0, 3);
        }
        refreshFullscreenIcon();
    }

    private void notifyItemChanged(int pos, VideoMeetingMemberUIInfo uiInfo) {
        if (mMeetingViewMode == 2) {
            mMemberStatusRecyclerAdapter.notifyItemChanged(pos, uiInfo);
        } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
            mVideoMeetingViewPagerAdapter.notifyItemChanged(pos, uiInfo);
            setViewPagerItemVideoEnable();
        }
    }

    /**
     * Reorders the members: owner, current sharer, first joint host, members with video,
     * then the remaining members in join order; only joined members are kept.
     */
    private void sortJoinedMembers() {
        HashList<String, VideoMeetingMemberUIInfo> newList = new HashList<>();
        // The owner comes first, then the sharer if it is someone else.
        if (mUIInfoHashList.containsKey(mOwner)) {
            newList.add(mOwner, mUIInfoHashList.get(mOwner));
        }
        if (!TextUtils.isEmpty(mCurrentShareUserId) && mUIInfoHashList.containsKey(mCurrentShareUserId) &&
                !newList.containsKey(mCurrentShareUserId)) {
            newList.add(mCurrentShareUserId, mUIInfoHashList.get(mCurrentShareUserId));
        }
        // Only the first joint host found among the tiles gets a fixed slot; other joint hosts
        // fall into the video or audio groups.
        for (String host : mJointHosts) {
            if (mUIInfoHashList.containsKey(host)) {
                newList.add(host, mUIInfoHashList.get(host));
                break;
            }
        }
        ArrayList<String> remainVideoMemberIds = new ArrayList<>();
        ArrayList<String> remainAudioMemberIds = new ArrayList<>();
        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(i);
            if (newList.containsKey(uiInfo.getJid())) {
                continue;
            }
            if (uiInfo.getMeetingSdkMemberInfo().isVideoEnable()) {
                remainVideoMemberIds.add(uiInfo.getJid());
            } else {
                remainAudioMemberIds.add(uiInfo.getJid());
            }
        }
        // Members with video keep their current tile order.
        for (String videoMemberId : remainVideoMemberIds) {
            newList.add(videoMemberId, mUIInfoHashList.get(videoMemberId));
        }
        // Members without video follow mJids order.
        for (String memberId : mJids) {
            if (remainAudioMemberIds.contains(memberId)) {
                newList.add(memberId, mUIInfoHashList.get(memberId));
            }
        }
        mUIInfoHashList.clear();
        for (int i = 0; i < newList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = newList.get(i);
            // Only status-3 members survive the rebuild, which drops the tiles of members who have
            // left.
            if (uiInfo.getMeetingControlMemberInfo().getStatus() == 3) {
                mUIInfoHashList.add(uiInfo.getJid(), uiInfo);
            }
        }
        notifyDataSetChanged();
    }

    private void onMeetingMemberStatusChange(String jid) {
        // An empty jid is ignored; otherwise the jid is handled as a one-element batch.
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        ArrayList<String> jids = new ArrayList<>();
        jids.add(jid);
        onMeetingMemberStatusChange(jids);
    }

    /**
     * Subscribers run on the main thread; registered in onCreate and unregistered in onDestroy.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Only events with meeting type 11 and this meeting's id apply.
            if (event.getMeetingType() != 11) {
                return;
            }
            if (TextUtils.equals(event.getMeetingId(), mMeetingId)) {
                meetingExitReq();
                if (event.isDestroy()) {
                    mActivity.finish();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            // On connection status 5 the meeting is rejoined with false, but not before the first
            // join has completed.
            if (event.getStatus() == 5) {
                if (mFirstJoin) {
                    return;
                }
                meetingJoinReq(false);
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
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingCallMessageEntity entity = event.getEntity();
            // Calls we sent ourselves are ignored.
            if (TextUtils.equals(entity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingChangeHostMessageEntity entity = event.getEntity();
            String removedHostId = entity.getRemoveHostId();
            String addHostId = entity.getAddHostId();
            // The joint host set is updated and the local user is told if affected; onHostChanged
            // then repeats the add and remove and updates the tiles.
            if (!TextUtils.isEmpty(removedHostId)) {
                mJointHosts.remove(removedHostId);
                if (TextUtils.equals(removedHostId, mMyJid)) {
                    showToast(R.string.cancel_meeting_host_you);
                }
            }
            if (!TextUtils.isEmpty(addHostId)) {
                mJointHosts.add(addHostId);
                if (TextUtils.equals(addHostId, mMyJid)) {
                    showToast(R.string.set_meeting_host_you);
                }
            }
            onHostChanged(addHostId, removedHostId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            // Answers for other sessions are ignored.
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingDismissMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            String senderJid = entity.getSenderJid();
            if (TextUtils.equals(sessionId, mMeetingInfoEntity.getMeetingId())) {
                int type = entity.getType();
                // Type 1 from another sender is an admin dismiss, and our own dismiss is handled
                // by reply 564. Type 2 is expiry, and other types show the generic message.
                if (type == 1) {
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        showToast(R.string.meeting_dismissed_by_admin);
                        finishUI();
                    }
                } else if (type == 2) {
                    showToast(R.string.meeting_dismissed_for_time_expire);
                    finishUI();
                } else {
                    showToast(R.string.meeting_is_dismissed);
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            for (SmallStaffBean staff : event.getStaffs()) {
                // The label gets the plain display name, with no host or sharing suffix, until the
                // next updateCurrentUserName.
                if (TextUtils.equals(staff.getJid(), mActiveJid)) {
                    mUserName.setText(staff.getDisplayName());
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingFreeTalkSettingMessageEvent(LogicEvents.MeetingFreeTalkSettingMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingFreeTalkSettingMessageEntity entity = event.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            mFreeTalk = entity.isFreeTalk();
            // For plain members, forbidding free talk closes an open mic as a non-user action;
            // hosts only get a toast.
            if (!TextUtils.equals(mMyJid, mOwner) && !mJointHosts.contains(mMyJid)) {
                if (!mFreeTalk) {
                    if (mAudioEnable) {
                        // muteMyAudio still allows closing with free talk off, so this succeeds
                        // for an open mic.
                        muteMyAudio(false);
                    }
                    Toast.makeText(mActivity, R.string.prompt_for_member_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.prompt_for_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            } else {
                if (!mFreeTalk) {
                    Toast.makeText(mActivity, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            // Exits are not filtered by session here.
            String senderJid = event.getEntity().getSenderJid();
            onMemberExit(senderJid);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingPasswordSettingMessageEvent(LogicEvents.MeetingPasswordSettingMessageEvent event) {
            final MeetingPasswordSettingMessageEntity message = event.getEntity();
            if (!TextUtils.equals(message.getSessionId(), mMeetingId)) {
                return;
            }
            mMeetingInfoEntity.setPassword(message.getPassword());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            if (mMeetingInfoEntity == null) return;

            final MeetingJoinMessageEntity message = event.getEntity();
            if (TextUtils.equals(message.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberJoin(message.getSenderJid());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            if (mMeetingInfoEntity == null) return;

            final MeetingKickMessageEntity message = event.getEntity();
            if (TextUtils.equals(message.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                // Kick pushes for this meeting go through removeMeetingMember, which closes the
                // screen if we were the one kicked.
                removeMeetingMember(message.getKickId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            if (mMeetingInfoEntity == null) return;

            final MeetingLockMessageEntity message = event.getEntity();
            if (!TextUtils.equals(message.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                return;
            }

            // 排除自己发送消息
            if (TextUtils.equals(message.getSenderJid(), mMyJid)) {
                return;
            }

            // Our own lock is applied by reply 561 instead; pushes from others overwrite the flag
            // without touching the pad.
            mIsMeetingLocked = message.isLocked();
            showToast(mIsMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            final MeetingMemberStatusChangeMessageEntity message = event.getEntity();

            final String userId = message.getUserId();
            final int status = message.getStatus();

            // Status pushes are not filtered by session; any status other than 3 removes the
            // member's tile.
            mMeetingMembersStatusMap.put(userId, status);
            onMeetingMemberStatusChange(userId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {
            if (isFinishing()) return;

            // Any share push forces mode 2 and closes the pads; an empty stream id changes nothing
            // further.
            switchVideoMode(2);

            if (mMeetingOperatePad != null) {
                mMeetingOperatePad.hidePopUpWindow();
            }

            if (mMeetingViewSwitchPad != null) {
                mMeetingViewSwitchPad.hidePopUpWindow();
            }

            final MeetingScreenShareMessageEntity message = event.getEntity();
            String streamId = message.getStreamId();

            if (!TextUtils.isEmpty(streamId)) { // 其他人开始分享
                mCurrentSharedStreamId = streamId;
                mCurrentShareUserId = message.getSenderJid();

                // Links the share stream to its sender, which makes the sender active through
                // onSharerChanged.
                updateMemberSDKInfo(message.getSenderJid(), mCurrentSharedStreamId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            if (isFinishing()) return;

            final MeetingWatermarkSettingMessageEntity message = event.getEntity();

            if (!TextUtils.equals(message.getSessionId(), mMeetingId)) {
                return;
            }

            // The watermark change applies at once.
            mWatermark = message.isWatermark();

            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            final MeetingTransferMessageEntity message = event.getEntity();

            if (message != null) {
                // The transfer applies only when both owners have tiles; see onOwnerChange.
                onOwnerChange(message.getTransferId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only picker results started by addMember are handled here.
            if (!TextUtils.equals(event.getSelectFrom(), VideoMeetingFragment.class.getSimpleName())) {
                return;
            }

            ArrayList<String> inviteList = new ArrayList<>();
            for (SmallStaffBean staffBean : event.getList()) {
                inviteList.add(staffBean.getJid());
            }

            boolean ownerInvite = TextUtils.equals(mMyJid, mOwner);
            if (!inviteList.isEmpty()) {
                // Non-owners are blocked while the meeting is locked.
                if (!ownerInvite && mIsMeetingLocked) {
                    Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
                    return;
                }

                meetingInviteReq(inviteList);
                syncVCards(inviteList);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMuteAudioMessageEvent(LogicEvents.MeetingMuteAduioMessageEvent event){
            if (mActivity == null || mActivity.isFinishing()) return;

            final MeetingMuteAudioMessageEntity entity = event.getEntity();
            final boolean muted = entity.getMuteState();
            String muteUserId = entity.getMuteUserId();
            String muteSenderJid = entity.getSenderJid();
            // A mute naming another member is not for this user.
            if (!TextUtils.isEmpty(muteUserId) && !TextUtils.equals(muteUserId, mMyJid)) return;

            // An owner's mute is handled unless it is a mute-all and we are a joint host; a joint
            // host's mute is handled only when we are neither owner nor joint host. For example, a
            // joint host muting everyone reaches plain members only.
            boolean needHandleMsg = false;
            if (TextUtils.equals(muteSenderJid, mOwner)) { // 禁言者为群主
                // 禁言所有人且当前是联席主持人时无需处理
                if (!(TextUtils.isEmpty(muteUserId) && mJointHosts.contains(mMyJid))) {
                    needHandleMsg = true;
                }
            } else { // 禁言者为联席主持人
                // 1. 需要处理且当前不为联席主持人或群主，处理禁言消息
                // 2. 联席主持人或群主禁言无需处理
                if (mJointHosts.contains(muteSenderJid)
                        && (!mJointHosts.contains(mMyJid) // 当前非联席主持人，就需要处理这个操作
                        && !TextUtils.equals(mOwner, mMyJid))) { // 当前非群主，就需要处理这个操作
                    needHandleMsg = true;
                }
            }

            // 排除群主、联席主持人禁言或结束禁言操作
            if (!needHandleMsg) return;

            if (muted) { // 禁言

                if (TextUtils.isEmpty(muteUserId)) {
                    showToast(R.string.host_has_setted_all_mute);
                } else {
                    showToast(R.string.admin_has_muted_you);
                }

                // Muting is applied locally through the SDK; the mic state then updates through
                // onStreamUpdate.
                mRoomManager.enableAudio(mLocalStreamId,false);

            } else {

                // Lifting a mute asks before reopening the mic.
                showFreeTalkUnmuteDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLiveStatusChangedMessageEvent(LogicEvents.MeetingLiveStatusChangedMessageEvent event) {

            final MeetingLiveStatusChangedMessageEntity entity = event.getEntity();
            // The live status change is written into the stored meeting info before the badge
            // refresh.
            mMeetingInfoEntity.setLiveStatus(entity.getLiveStatus());
            meetingLiveStatusChanged();
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            // Simple picker results invite the chosen members under the same lock rule.
            ArrayList<SmallStaffBean> staffBeans = event.getStaffBeans();
            if (staffBeans == null || staffBeans.isEmpty()) {
                return;
            }

            ArrayList<String> inviteList = new ArrayList<>();
            for (SmallStaffBean smallStaffBean : staffBeans) {
                inviteList.add(smallStaffBean.getJid());
            }

            boolean ownerInvite = TextUtils.equals(mMyJid, mOwner);
            if (!inviteList.isEmpty()) {
                if (!ownerInvite && mIsMeetingLocked) {
                    Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
                    return;
                }

                meetingInviteReq(inviteList);
                syncVCards(inviteList);
            }
        }
    }

    /**
     * SDK room callbacks; each one posts to mMainHandler and stops when the screen is closing.
     */
    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {}

        /**
         * Called when stream-status changed.
         * 1 - network quality, reportMessage: 0 good, 1 general, 2 poor
         * 2 - speaking state, reportMessage: 1 speaking, 0 stopped
         *
         * @param streamId      String
         * @param statusType    Integer
         * @param reportMessage Integer
         */
        @Override
        public void onStreamStatus(final String streamId, Integer statusType, final Integer reportMessage) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Ignored after releaseResource has nulled the room manager.
                    if (mRoomManager == null) {
                        return;
                    }
                    final String userId = mStreamUserMap.get(streamId);
                    switch (statusType) {
                        case 1:

                            // When the feature is enabled, our own network level shows in the
                            // signal label: 2 poor, 1 general, 0 good.
                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-MY")) {
                                if (TextUtils.equals(userId, mMyJid)) {
                                    if (reportMessage == 2) {
                                        isMeetingNetPoor = true;
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalStatus.setText(getString(R.string.net_poor));
                                        mSignalIcon.setText(getString(R.string.ttf_net_poor));
                                    } else if (reportMessage == 1) {
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setText(getString(R.string.net_general));
                                        mSignalIcon.setText(getString(R.string.ttf_net_general));
                                    } else if (reportMessage == 0) {
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setText(getString(R.string.net_good));
                                        mSignalIcon.setText(getString(R.string.ttf_net_good));
                                    }
                                }
                            }

                            // Other members' levels go to their tiles, which are refreshed only
                            // when the level differs from the stored one.
                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                                if (TextUtils.isEmpty(userId)) {
                                    // A stream id with no mapped user ends the runnable here.
                                    return;
                                }
                                if (mUIInfoHashList.containsKey(userId)) {
                                    VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(userId);
                                    if (uiInfo == null) {
                                        return;
                                    }
                                    MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                                    if (sdkMemberInfo == null) {
                                        return;
                                    }
                                    if (reportMessage.intValue() == sdkMemberInfo.getSignalStatus()) {
                                        return;
                                    }
                                    sdkMemberInfo.setSignalStatus(reportMessage);
                                    uiInfo.setMeetingSdkMemberInfo(sdkMemberInfo);
                                    notifyItemChanged(mUIInfoHashList.indexOf(uiInfo), uiInfo);
                                    notifyMemberDataSetChanged();
                                }
                            }
                            break;
                        case 2:
                            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(userId);
                            if (uiInfo == null) {
                                return;
                            }
                            MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                            if (sdkMemberInfo == null) {
                                return;
                            }
                            // Speaking 1 or 0 is stored, and the active label and the tile
                            // refresh.
                            if (reportMessage == 1) {
                                sdkMemberInfo.setSpeaking(true);
                            } else if (reportMessage == 0) {
                                sdkMemberInfo.setSpeaking(false);
                            }
                            updateCurrentUserMuteIcon();
                            notifyItemChanged(mUIInfoHashList.indexOf(uiInfo), uiInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onStreamUnAvailable(final String streamId, String reason) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    LogX.d(TAG, "onStreamUnAvailable() ---- streamId = " + streamId + ", userId = " + mStreamUserMap.get(streamId));
                    // For remote streams only, the view is marked as having no rendered frame
                    // until the stream becomes available again.
                    if (TextUtils.equals(streamId, mLocalStreamId)) {
                        return;
                    }
                    VideoContainer videoContainer = mStreamContainers.get(streamId);
                    if (videoContainer == null) {
                        return;
                    }
                    videoContainer.getVideoView().setFirstFrameRendered(false);
                }
            });
        }

        /**
         * 远端流被移除，从成员信息中删除该流
         *
         * @param remoteStreamId
         */
        @Override
        public void onStreamRemove(final String remoteStreamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    LogX.d(TAG, "onStreamRemove() ---- streamId = " + remoteStreamId + ", userId = " + mStreamUserMap.get(remoteStreamId));
                    // Unlinking and releasing happen in removeStreamFromSDKInfo.
                    removeStreamFromSDKInfo(remoteStreamId);
                }
            });
        }

        /**
         * Called when the audio/video state of a stream is updated.
         * isLocal:本地流，如果是本人，则更新本地音视频状态
         */
        @Override
        public void onStreamUpdate(final String streamId, final Boolean videoEnable, final Boolean audioEnable, final Boolean isLocal) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    LogX.d(TAG, "onStreamUpdate() streamId = " + streamId + ",enableVideo = " + String.valueOf(videoEnable) +
                            ",enableAudio =" + String.valueOf(audioEnable) + ",isLocal = " + String.valueOf(isLocal) + ", userId = " + mStreamUserMap.get(streamId));

                    // Local updates count only for our own stream and not while the floating
                    // window shows; they update the local mic and camera state.
                    if (isLocal) {
                        if (!TextUtils.equals(mStreamUserMap.get(streamId), mMyJid)) {
                            return;
                        }

                        if (FloatWindowController.getInstance().isShowing()) {
                            return;
                        }
                        updateLocalAudioVideoState(audioEnable, videoEnable);
                        return;
                    }

                    // 远端流的音视频状态没有变化时不刷新
                    if (mVideoMap.containsKey(streamId) && mVideoMap.get(streamId).booleanValue() == videoEnable.booleanValue()
                            && mAudioMap.containsKey(streamId) && mAudioMap.get(streamId).booleanValue() == audioEnable.booleanValue()) {
                        return;
                    }
                    // Only after a real change are both maps updated and the member refreshed.
                    mVideoMap.put(streamId, videoEnable);
                    mAudioMap.put(streamId, audioEnable);
                    updateAudioAndVideo(streamId, videoEnable, audioEnable);
                }
            });
        }

        @Override
        public void onRoomUserStatus(String streamId, Integer roomUserType, Integer roomUserStatus, final String userId) {
        }

        @Override
        public void onRoomUserNetwork(String userId, int quality) {
        }

        @Override
        public void onStreamStats(String streamId, StatsInfo statsInfo) {
        }

        /**
         * Subscribe state of a stream.
         * code: 0 - subscribed, other - not subscribed
         */
        @Override
        public void onSubscribeState(final String streamId, final int code, final String msg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    final String userId = mStreamUserMap.get(streamId);
                    LogX.d(TAG, "onSubscribeState() streamId = " + streamId + ",code =" + code + ",msg=" + msg + ", userId = " + userId);
                    LogX.customData4AudioVideoMeeting("onSubscribeState() ---- " + "streamId = " + streamId + ",code =" + code + ",msg = " + msg + ", userId = " + userId);
                    VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(userId);
                    if (uiInfo == null) {
                        return;
                    }
                    MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                    if (sdkMemberInfo == null) {
                        return;
                    }

                    // Code 0 marks the matching slot subscribed unless both slots already are; any
                    // other code marks it unsubscribed. Both clear the reconnecting flag and
                    // relink the stream.
                    if (code == 0) {
                        if (sdkMemberInfo.isCameraSubscribed() && sdkMemberInfo.isSharedSubscribed()) {
                            return;
                        }
                        if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
                            sdkMemberInfo.setSharedSubscribed(true);
                            sdkMemberInfo.setSharedReconnecting(false);
                        } else {
                            sdkMemberInfo.setCameraSubscribed(true);
                            sdkMemberInfo.setCameraReconnecting(false);
                        }
                        updateMemberSDKInfo(userId, streamId);
                    } else {
                        // 更新流状态，并刷新
                        if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
                            sdkMemberInfo.setSharedReconnecting(false);
                            sdkMemberInfo.setSharedSubscribed(false);
                        } else {
                            sdkMemberInfo.setCameraReconnecting(false);
                            sdkMemberInfo.setCameraSubscribed(false);
                        }
                        updateMemberSDKInfo(userId, streamId);
                    }

                }
            });
        }

        @Override
        public void onPublishState(boolean isScreen, final int code, String msg, final String streamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    String userId = mStreamUserMap.get(streamId);
                    LogX.d(TAG, "onPublishState() isScreen = " + isScreen + ",code = " + code + ",msg = " + msg + ", userId = " + userId);

                    // A failed publish is retried by reconnecting that stream.
                    if (code != 0) {
                        mRoomManager.reconnect(streamId);
                    }
                }
            });
        }

        @Override
        public void onRoomUserEnter(final String userId, Integer role, String extra) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    LogX.d(TAG, "onRoomUserEnter() userId = " + userId);
                    LogX.customData4AudioVideoMeeting("onRoomUserEnter() ---- userId = " + userId);

                    if (TextUtils.isEmpty(userId)) return;

                    String dealUserId = userId;

                    // Everything from the first underscore is dropped, so 'abc_2' becomes 'abc'.
                    if (dealUserId.contains("_")) {
                        dealUserId = userId.substring(0, userId.indexOf("_"));
                    }

                    // Another user entering stops the ring and ends the creator's first-join
                    // state.
                    if (!TextUtils.equals(dealUserId, mMyJid)) {
                        mNobodyEnterRoom = false;

                        mPlayerManager.stop();

                        mIsCreatorFirstJoin = false;
                    }

                    // Each user is counted once, and their member entry is marked SDK-joined.
                    if (!mJoinedUsers.contains(dealUserId)) {
                        mJoinedUsers.add(dealUserId);

                        VideoMeetingMemberUIInfo uiInfo = mMemberInfoHashList.get(dealUserId);
                        if (uiInfo != null) {
                            uiInfo.getMeetingControlMemberInfo().setSdkJoined(true);
                            notifyMemberDataSetChanged();
                        }

                        refreshMemberSizeUI();
                    }
                }
            });
        }

        @Override
        public void onRoomUserExit(final String userId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    LogX.customData4AudioVideoMeeting("onRoomUserExit() ---- userId = " + userId);
                    if (TextUtils.isEmpty(userId)) return;

                    String dealUserId = userId;

                    if (dealUserId.contains("_")) {
                        dealUserId = userId.substring(0, userId.indexOf("_"));
                    }

                    if (!TextUtils.isEmpty(dealUserId) && mJoinedUsers.contains(dealUserId)) {
                        VideoMeetingMemberUIInfo uiInfo = mMemberInfoHashList.get(dealUserId);

                        if (uiInfo != null) {
                            final MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                            // A member with a linked camera stream is not treated as gone; only
                            // without one is the user removed from the joined count.
                            if (meetingSdkMemberInfo == null
                                    || !TextUtils.isEmpty(meetingSdkMemberInfo.getCameraStreamId())) { // 只要有本人摄像头流，SDK就不算用户Exit
                                return;
                            }

                            mJoinedUsers.remove(dealUserId);
                            refreshMemberSizeUI();

                            uiInfo.getMeetingControlMemberInfo().setSdkJoined(false);
                            notifyMemberDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamAdd(final String streamId, final StreamInfo streamInfo) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    LogX.d(TAG, "onStreamAdd() streamId = " + streamId + ",streamInfo=" + streamInfo);
                    LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " + streamId + ",streamInfo = " + streamInfo);

                    // Published streams are ours: a screen stream sets the share state and
                    // announces it, and any other stream becomes the local camera stream id.
                    if (streamInfo.isPublish()) {
                        if (!mStreamUserMap.containsKey(streamId)) {
                            // Our stream ids map to the local jid.
                            mStreamUserMap.put(streamId, mMyJid);
                        }

                        if (streamInfo.isScreen()) {
                            mCurrentShareUserId = mMyJid;
                            mCurrentSharedStreamId = streamId;

                            // The local screen view created for the capture result renders this
                            // stream.
                            mStreamContainers.put(streamId, mLocalScreenView);

                            mShareTipView.setVisibility(View.VISIBLE);

                            meetingScreenShareReq(streamId);
                        } else {
                            mLocalStreamId = streamId;
                        }

                    } else {
                        // Remote streams: the user id is cut at the first underscore, a view is
                        // created and subscribed, and its flags are stored before
                        // onStreamAvailable links it to the member.
                        String dealUserId = streamInfo.getUserId();

                        if (dealUserId.contains("_")) {
                            dealUserId = dealUserId.substring(0, dealUserId.indexOf("_"));
                        }

                        if (!mStreamUserMap.containsKey(streamId)) {
                            mStreamUserMap.put(streamId, dealUserId);
                        }

                        VideoContainer videoView = mLanviviaSDK.createVideoView(false, dealUserId, streamId, 1, mPPFirstFrameListener);
                        videoView.getVideoView().setImageViewGone();
                        videoView.getVideoView().setTag(streamId);
                        mRoomManager.subscribe(streamId, streamInfo.isScreen(), true, videoView.getVideoView());

                        mVideoMap.put(streamId,streamInfo.isEnableVideo());
                        mAudioMap.put(streamId,streamInfo.isEnableAudio());
                        mStreamContainers.put(streamId, videoView);

                        // A remote screen stream becomes the current share; onStreamAvailable
                        // later links it to its owner through updateMemberSDKInfo.
                        if (streamInfo.isScreen()) {
                            mCurrentSharedStreamId = streamId;
                            mCurrentShareUserId = dealUserId;
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamAvailable(final String streamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    LogX.d(TAG, "onStreamAvailable() streamId = " + streamId + ", userId = " + mStreamUserMap.get(streamId));

                    // Our own stream needs no linking.
                    if (TextUtils.equals(streamId, mLocalStreamId)) {
                        return;
                    }

                    VideoContainer videoContainer = mStreamContainers.get(streamId);
                    if (videoContainer == null) return;

                    if (videoContainer.getVideoView() != null) {
                        videoContainer.getVideoView().setImageViewGone();

                        String userId = mStreamUserMap.get(streamId);

                        // The stream is linked once it becomes available, through
                        // updateMemberSDKInfo.
                        updateMemberSDKInfo(userId, streamId);
                    }
                }
            });
        }
    }

    /**
     * Tile click handler shared by the strip and the pager.
     */
    public class PPMVideoViewClickListener implements MeetingCallMemberRecyclerAdapter.MeetingCallMemberCallBack {
        private PPMVideoViewClickListener() {
        }

        /**
         * 点击一个成员的视频，设置该成员为active，并按当前视图模式刷新页面
         */
        @Override
        public void onPPMVideoViewClick(View view, VideoMeetingMemberUIInfo curUIInfo, int activePosition) {
            // Clicking the current active tile in mode 2 does nothing.
            if (view == null || curUIInfo == null) {
                return;
            }

            // 判断
            if (TextUtils.equals(mActiveJid, curUIInfo.getJid()) && mMeetingViewMode == 2) {
                return;
            }

            //上一个active成员位置和新的页面上的active成员
            VideoMeetingMemberUIInfo previousUIInfo = mUIInfoHashList.get(mActiveJid);
            // The old index is read before any flag changes; without a previous active member
            // nothing happens.
            int activePos = mUIInfoHashList.indexOf(previousUIInfo);
            if (previousUIInfo == null) {
                return;
            }
            MeetingControlMemberInfo previousActiveMemberInfo = previousUIInfo.getMeetingControlMemberInfo();
            if (previousActiveMemberInfo != null) {
                previousActiveMemberInfo.setActive(false);
            }

            // active用户，资料状态
            mActiveJid = curUIInfo.getJid();
            MeetingControlMemberInfo activeMemberInfo = curUIInfo.getMeetingControlMemberInfo();
            activeMemberInfo.setActive(true);

            // 用户姓名，静音情况
            updateCurrentUserName(activeMemberInfo);

            updateCurrentUserMuteIcon();

            notifyItemChanged(activePosition);
            notifyItemChanged(activePos);
            refreshFullscreenIcon();

            // Mode 2 shows the clicked member in the main view; the grid modes open them
            // fullscreen.
            if (mMeetingViewMode == 2) {
                mMeetingVideoView.update(mRoomManager, curUIInfo);
            } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
                //显示全屏
                mCurrentFullscreenJid = mActiveJid;
                hideViewPager();
                ((VideoMeetingActivity) mActivity).showVideoMeetingFullscreenFragment(mMeetingId, mAudioEnable,
                        mSpeakerphoneOn, mVideoEnable,
                        TextUtils.equals(mCurrentFullscreenJid, mCurrentShareUserId), mWatermark, mIsMemberJoinPrompt, mMeetingViewMode);
            }
        }

        @Override
        public void onRetrySubscribe(View view, VideoMeetingMemberUIInfo uiInfo) {
        }
    }

    /**
     * Room lifecycle callbacks: create success goes through mHandler, and the others post to
     * mMainHandler.
     */
    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {
        }

        @Override
        public void onRoomCreateSuccess(final String roomId) {
            // The room id reaches mHandler as code 804, which starts the pre-start request.
            Message createMsg = mHandler.obtainMessage();
            createMsg.obj = roomId;
            createMsg.what = 804;
            mHandler.sendMessage(createMsg);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomId);
        }

        @Override
        public void onRoomJoinSuccess() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    LogX.d(TAG, "onRoomJoinSuccess()");
                    LogX.customData4AudioVideoMeeting("onRoomJoinSuccess() ---- call publish() videoSource = " + String.valueOf(mVideoSource));
                    // The camera source is published once the join succeeds, then CONNECTED
                    // applies audio routing.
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
                    // The feedback dialog appears only if someone else entered and we are not
                    // moving to another meeting.
                    if (!mNobodyEnterRoom && !mIsJoinNewMeeting) {
                        MeetingTools.showSuggestDialogActivity(mActivity, 7, mMeetingId);
                    }
                    mActivity.finish();
                }
            });
        }

        @Override
        public void onRoomError(int pperrorcode, String msg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onRoomError() ---- ppErrorCode = " + pperrorcode + ", " + "msg = " + msg);
                    // Only this error code moves to FAILURE; other codes are only logged.
                    if (pperrorcode == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.FAILURE);
                    }
                }
            });
        }

        @Override
        public void onNetWorkQuality(int netWorkLevel) {
        }

        @Override
        public void onNetMeasure(String json) {
        }

        @Override
        public void onFeedback(int code, String feedback) {
        }
    }
}
