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

/**
 * Handles clicks on its own views, and screen-share operations reported through
 * VideoMeetingFullscreenFragment.OnScreenShareOperationListener.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

    /**
     * Callback that reports a member's audio mute state, keyed by the member's jid.
     */
    public interface OnMemberAudioMuteChangeListener {
        void setStatus(String jid, boolean isMute);
    }

    // Ignores first-frame notifications from the video SDK
    public class MyPPFirstFrameListener implements OnFirstFrameListener {
        /**
         * The constructor is private, so only this fragment creates these listeners. Being an
         * inner class, each instance holds a reference to the enclosing fragment.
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
     * Network status codes grow as the signal gets worse: 0 strong, 1 normal, 2 weak. Any code
     * that compares them numerically relies on this order.
     */
    private static final int NETWORK_STATUS_STRONG = 0;
    private static final int NETWORK_STATUS_NORMAL = 1;
    private static final int NETWORK_STATUS_WEAK = 2;

    private String mMyJid;

    private String mOwner;

    private String mDomain;

    private String mMeetingId;

    private String mSubject;

    private PlayerManager mPlayerManager;

    private WatermarkView mWatermarkView;

    private long mServerTimestamp;

    private long mLocalTimestamp;

    private int mMeetingLocalType;

    private long mCreateTime;

    private String mSessionId;

    private boolean mIsNeedCreate;

    private boolean mIsForce;

    private String mToken;
    private TextView mMeetingLiveStatusText;
    //记录主会场上成员的name jid的对应关系
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<String, VideoMeetingMemberUIInfo>();
    //记录入会成员Info
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<String, VideoMeetingMemberUIInfo>();
    //记录成员的状态（静音、切换状态
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<String, Integer>();

    private String mConfigUrl;

    private String mRoomKey;

    private boolean mAudioEnable = true;

    private boolean mVideoEnable = true;

    private boolean mSelfSharing = false;
    private String mCurrentSharedStreamId;

    private String mCurrentFullscreenJid;

    private boolean mIsBackCamera;

    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private Fragment mLastFragment;
    private View mOperateLayout;

    private VideoMeetingActiveMemberStatusView mMeetingVideoView;

    private RecyclerView mMemberStatusRecyclerView;

    private ScrollLayout mScrollLayout;

    private View mShareTipView;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;

    private boolean mIsSelectChatTab;
    private boolean mIsMeetingLocked;
    private int mNewMeetingRoomType;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private String mNewMeetingId;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private boolean mIsSelfOperation;
    private boolean mIsJoinNewMeeting;
    private IconText mFullScreen;
    private boolean mNeedJoin;
    private IconText mSignalIcon;
    private TextView mSignalStatus;
    private LinearLayout mActiveStatusLayout;
    private AnimatedImageView mActiveSpeaking;
    private String mCurrentShareUserId;
    private ComponentCallbacks mComponentCallback;

    private ListView mMemberJoinTipListView;
    private RelativeLayout mOperationTopView;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private VideoContainer mLocalVideoView;
    private VideoContainer mLocalScreenView;
    private String mLocalStreamId;
    private boolean mIsLandscape;
    private IVideoSource mVideoSource;
    private IVideoSource mScreenSource;
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private boolean mIsLocalStreamMirror = true;
    private boolean mNobodyEnterRoom = true;
    private boolean mMeetingStarted = false;
    private TextView mMemberSizeText;

    private boolean isMeetingNetPoor = false;
    private int mUserJoinCurrentPosition = 0;
    private boolean mFirstJoin = true;
    private PPMVideoViewClickListener mPPMVideoViewCallBack;
    private TextView mUserName;
    private IconText mUserMuteIcon;
    private Chronometer mDurationTimeView;
    private BroadcastReceiver mScreenStatusReceiver;
    private boolean mSpeakerphoneOn = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * the fragment must be created on a thread with a Looper, normally the main thread; otherwise
     * construction throws.
     */
    private Handler mMainHandler = new Handler();
    private Handler mMeetingJoinReqHandler;
    private CustomDialogFragment mUnmuteDialog;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Backing list for mMemberJoinTipAdapter. Any change to it must be followed by
     * notifyDataSetChanged on that adapter.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private boolean mOneClickCall = false;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private boolean mIsMemberJoinPrompt = false;

    private String mActiveJid;
    private View mChatTab;
    private int mCurrentListItemIndex;
    private int mCurrentPageIndex;
    private EventBusHandler mEventBusHandler;
    private ImageView[] mIndicationPoints;
    private boolean mIsBackgroundStart;
    private boolean mIsCreatorFirstJoin;
    private boolean mIsLargeRoom;
    private int mLastPageCount;
    private MeetingChatFragment mMeetingChatFragment;
    private MeetingInfoEntity mMeetingInfoEntity;
    private IconText mMeetingMember;
    private VideoMeetingMemberFragment mMeetingMemberFragment;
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
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();
    private ArrayList<String> mJoinedUsers = new ArrayList<>();
    /**
     * A LinkedHashSet keeps joint hosts in the order they were added and ignores a host added
     * twice.
     */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    /**
     * Both room listeners stay null until they are created, so anything that uses them before then
     * must handle null.
     */
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();
    /**
     * Starts DISCONNECTED until a connection state is reported.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;

    private boolean mFreeTalk = true;
    private boolean mWatermark = true;
    private int mMeetingViewMode = 2;

    /**
     * Hides the join tip list and empties it together. It touches views, so it has to run on the
     * UI thread and only after the views have been bound; before that mMemberJoinTipListView and
     * mMemberJoinTipAdapter are null and this throws NullPointerException.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            // The list is cleared first so that the adapter sees an empty list when notified.
            // Without the notify call the adapter keeps its old count, and a ListView whose data
            // changed without a notification can throw IllegalStateException on its next layout.
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

}
