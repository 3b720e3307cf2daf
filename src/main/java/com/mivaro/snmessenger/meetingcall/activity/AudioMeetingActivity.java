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

/**
 * Screen for an audio meeting. It handles its own view clicks and the member audio operations
 * reported by AudioMeetingShareFragment.
 */
public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {

    private static final String TAG = AudioMeetingActivity.class.getSimpleName();
    private EventBusHandler mEventBusHandler;
    private FrameLayout mVideoView;
    //顶部信息
    private RelativeLayout mTitleLayout;
    private TextView mSignalStatus;
    private IconText mSignalIcon;
    private View mUpperLayout;
    private MeetingOperatePad mMeetingOperatePad;
    //聊天输入框布局
    private MeetingChatInputLayout mMeetingChatInputLayout;

    private View mOperateLayout;
    private View mSharingTextLayout;
    private boolean mHasCustomCall;//是否有自定义操作
    //所有成员视图的fragment
    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;
    private MeetingChatFragment mMeetingChatFragment;
    //分享视图的fragment
    private AudioMeetingShareFragment mAudioMeetingShareFragment;
    private RecyclerView mMembersRecyclerView;
    private MeetingMemberHorizontalAdapter mRecyclerAdapter;
    //用于判断从哪个fragment切入共享画面用
    private Fragment mLastFragment;
    //成员加入提示信息
    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;

    //底部工具栏
    private LinearLayout mScreenShareLayout;
    private IconText mMicBtn;
    private TextView mMicTv;
    private IconText mZoomBtn;
    private IconText mSpeakerBtn;
    private TextView mSpeakerTv;
    private IconText mScreenShareBtn;
    private IconText mInviteBtn;
    private IconText mMoreBtn;
    private LinearLayout mMoreLayout;

    private HashMap<String, Integer> mMembersStatusMap;
    //标记横竖屏
    private boolean mIsLandscape;
    private boolean mIsLargeRoom;

    private MeetingBroadcastReceiver mMeetingReceiver;
    private CustomPhoneStateListener mCustomPhoneStateListener;

    private ScrollLayout mScrollLayout;
    //记录连接状态
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();//加入房间的成员姓名集合
    //活跃用户的userid
    private List<String> mActiveMemberJids = new ArrayList<>();

    //活跃用户的userid
    private HashSet<String> mActiveSpeakingOns = new HashSet<>();

    private MeetingInfoEntity mMeetingInfoEntity;
    private boolean mIsForce;
    private long mCreateTime;
    private boolean mIsMeetingStarted;
    private boolean mIsBackgroundStart;
    private long mServerTimestamp;
    private long mLocalTimestamp;


    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private IVideoSource mVideoSource;
    private IVideoSource mShareScreenSource;

    private FragmentManager mFragmentManager;

    private boolean mSpeakerphoneOn;

    private String mDomain;
    private String mSubjectStr;
    private String mRoomKey;
    private String mOwner;
    private int mMeetingLocalType = 10;//会议类型
    /**
     * Insertion-ordered and duplicate-free, so each joint host id appears once, in the order it
     * was first added.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();


    private ArrayList<String> mJids = new ArrayList<>();


    private String mMyJid;

    private RelativeLayout mRootLayout;
    private ArrayList<String> mMemberIds = new ArrayList<>();

    private String mSessionId;
    private String mToken;
    private String mMeetingId;

    private boolean mIsCreatorFirstJoin;


    //语音会议-房间成员管理相关
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>();
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    /**
     * Maps a stream id to the name of the user who owns it. The first-frame callback reads it to
     * name the sharer.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, Integer> mSubscribeRetryMap = new HashMap<>();
    private String mShareStreamId;
    private String mLocalStreamId;
    private String mLocalShareStreamId;
    private String mShareUserName;
    private VideoContainer mShareVideoContainer;
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>();
    private boolean mOpenMicrophone = true;
    private AudioMeetingMemberUIInfo mShareMemberInfo;
    /**
     * Starts true, before anyone is known to have entered the room.
     */
    private boolean mNobodyEnterRoom = true;
    /**
     * Starts equal to RETRY_COUNT; both are 3.
     */
    private int mPublishRetryCount = 3;
    private static final int RETRY_COUNT = 3;
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private MyFirstFrameListener mMyFirstFrameListener = null;

    private Handler mMeetingJoinHandler;
    private ComponentCallbacks mComponentCallback;

    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the activity, which for an activity is the main thread.
     */
    private Handler mMainHandler = new Handler();

    private Chronometer mDurationTimeView;
    private boolean mFirstJoin = true;
    private boolean isMeetingNetPoor = false;
    private boolean mOneClickCall = false;
    private boolean mIsJoinNewMeeting;//增加本地会议，和正在进行的会议是同一个会议时，不在重复通知销毁Activity
    private boolean mNeedJoin;//标记是否需要加入会议

    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    // 根据大小会议来进行醒目提示，true:显示醒目提示；
    private boolean mIsMemberJoinPrompt = false;

    private boolean mFreeTalk = true;
    //个人水印--水印内容自定义当前登录人名字 true:展示;
    private boolean mWatermark = true;
    private ProgressBarDialogFragment mProgressDialog;
    private WatermarkView mWatermarkView;
    private String mConfigUrl;

    private CustomDialogFragment mUnmuteDialog = null;

    private boolean mMeetingLocked;

    private boolean mIsNeedCreate = false;
    private ImageView mRedPoint;
    private View mMemberTab;
    private View mChatTab;
    private TextView mSubject;
    private TextView mMemberSizeText;

    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingRoomType;
    private int mNewMeetingMode;


    /**
     * Hides the join-tip list and empties it. The list is cleared before notifyDataSetChanged so
     * that the adapter redraws from the empty list, not from stale entries.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    private TextView mMeetingSubject;
    private PlayerManager mPlayerManager;

    /**
     * Receives first-frame events for RTC streams. The constructor is private, so only this
     * activity creates instances.
     */
    public class MyFirstFrameListener implements OnFirstFrameListener {

        private MyFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(final String streamId) {
            // The event can arrive after the activity has begun finishing, and then the views are
            // left alone.
            if (isFinishing()) {
                return;
            }
            // Only the first frame of the current share stream is handled. TextUtils.equals is
            // null-safe and treats two nulls as equal, so a null stream id passes while
            // mShareStreamId is also null.
            if (!TextUtils.equals(streamId, mShareStreamId)) {
                return;
            }
            // The name comes from the stream-to-user map. HashMap.get returns null for a stream
            // with no entry, and that null is passed on.
            String userName = mStreamUserMap.get(streamId);
            updateShareMemberInfo(userName, true, false);
        }
    }

}
