package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.support.rastermill.AnimatedImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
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
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;

/**
 * Fragment for an ongoing video meeting. It holds the member lists, the operation buttons and the
 * join tips, and sends meeting requests on the thread pool, with replies going back to handlers.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private Activity mActivity;

    private RelativeLayout mOperationTopView;
    private VideoMeetingActiveMemberStatusView mMeetingVideoView;
    private RecyclerView mMemberStatusRecyclerView;
    private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;
    private LinearLayout mPointGroup;
    private ImageView[] mIndicationPoints;
    private Chronometer mDurationTimeView;
    private LinearLayout mActiveStatusLayout;
    private TextView mUserName;
    private IconText mUserMuteIcon;
    private AnimatedImageView mActiveSpeaking;
    private TextView mMeetingTitle;
    private TextView mSignalStatus;
    private IconText mSignalIcon;
    private ViewPager mViewPager;
    private WatermarkView mWatermarkView;
    private TextView mMeetingLiveStatusText;

    private IconText mMeetingMember;

    private IconText mOperationMute;
    private IconText mOperationHandsFree;
    private IconText mOperationVideo;
    private IconText mOperationSwitchCamera;
    private IconText mOperationHangUp;
    private IconText mFullScreen;
    private IconText mOperationMore;

    private TextView mOperationShareText;
    private IconText mOperationShare;
    private TextView mOperationMuteText;
    private TextView mOperationVideoText;

    private TextView mMemberSizeText;

    private View mMemberTab;
    private View mChatTab;
    private View mOperateLayout;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private ImageView mRedPoint;
    private View mOperationMoreView;

    private IconText mOperationInvite;
    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    /**
     * The tip adapter is built over this same list instance, so entries must be changed in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();

    private IRoomManager mRoomManager;

    private String mRoomKey;
    private String mMyJid;
    private String mMeetingId;
    private Handler mMeetingJoinReqHandler;

    private int mCurrentPageIndex;
    private int mCurrentListItemIndex;
    private View mShareTipView;

    //join meeting data
    private MeetingInfoEntity mMeetingInfoEntity;
    private boolean mIsMeetingLocked;
    private String mActiveJid;

    /**
     * Shared by the member recycler adapter and the view pager adapter. Only members with status 3
     * are added, while mMemberInfoHashList gets every member.
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();

    private PlayerManager mPlayerManager;
    private boolean mAudioEnable = true;
    private boolean mVideoEnable = true;

    private String mOwner;
    /**
     * A LinkedHashSet keeps insertion order and drops duplicate hosts, so joint hosts stay in a
     * stable order right after the owner.
     */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private boolean mNobodyEnterRoom = true;
    private PPMVideoViewClickListener mPPMVideoViewCallBack;

    // Hides the join tip list and clears its entries
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            // The list is cleared before notifyDataSetChanged so the adapter redraws against the
            // empty list.
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    public class VideoViewClickListener implements View.OnClickListener {

        private VideoViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Only view mode 2 lets a tap on the video show or hide the top bar; other modes
            // ignore the tap.
            if (mMeetingViewMode != 2) {
                return;
            }
            if (mOperationTopView.getVisibility() != View.VISIBLE) {
                mOperationTopView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bar's layout space, so the views around it do not shift when
                // it is toggled.
                mOperationTopView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before initViewPager, which passes mPPMVideoViewCallBack on; that listener is
     * created here. mActivity must already be set, because the adapters are built with it.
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
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll cancels the pending hide so the tips stay while being read. Once the
                // list is idle, they hide 3000 ms later.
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
        // With no item animator, item updates redraw in place without the default change
        // animation.
        mMemberStatusRecyclerView.setItemAnimator(null);
        mMemberStatusRecyclerView.setHasFixedSize(true);
        mMemberStatusRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the items visible once scrolling stops get video enabled. With no items,
                // both positions are RecyclerView.NO_POSITION (-1), and that value is passed on
                // and stored.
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

        // Icons start from the current flags, which are both true by default, so the buttons first
        // show audio and camera as on.
        onOperationIconChanged(mOperationMute, mOperationMuteText, mAudioEnable ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mAudioEnable);
        onOperationIconChanged(mOperationVideo, mOperationVideoText, mVideoEnable ? R.string.ttf_camera_open_solid : R.string.ttf_camera_closed, mVideoEnable);
        initScrollLayout(view);
        initVideoMeetingMemberFragment();
        initMeetingChatFragment();
        selectMemberTab();
    }

    private void initViewPager(int itemWidth, int itemHeight) {
        mVideoMeetingViewPagerAdapter = new VideoMeetingViewPagerAdapter(mActivity, mPPMVideoViewCallBack,
                mMeetingStatusListener, mUIInfoHashList, itemWidth, itemHeight);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page index is stored before setViewPagerItemVideoEnable runs, so any read of
                // it there sees the new page.
                mCurrentPageIndex = position;
                setViewPagerItemVideoEnable();
                // The dots may not be built yet. When they are, the selected page's dot is white
                // and the rest are gray.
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

    /**
     * A missing activity counts as finishing, so callers can skip UI work once the fragment is
     * detached.
     */
    private boolean isFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * Only status 3 counts as in the meeting; every other status gives false.
     */
    private boolean isMemberInMeeting(String id) {
        int status = getMeetingMemberStatus(id);
        boolean result = false;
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
        // A null or empty room key shows a toast and closes the activity without joining.
        if (TextUtils.isEmpty(mRoomKey)) {
            showToast(R.string.error_meeting_number_not_exist);
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        LogX.customData4AudioVideoMeeting("joinMeeting() --- call joinRoom() userId = " + mMyJid + ",roomId =" + mRoomKey);
        mRoomManager.joinRoom(mMyJid, mRoomKey);
    }

    /**
     * Requires mMeetingInfoEntity to be non-null. Rebuilds both member lists and the status map
     * from it.
     */
    private void loadMemberStatus() {
        showDuration();
        mUIInfoHashList.clear();
        mMemberInfoHashList.clear();

        ArrayList<String> jids = new ArrayList<>();
        mMeetingMembersStatusMap.clear();
        mMeetingMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());
        mOwner = mMeetingInfoEntity.getOwner();
        mIsMeetingLocked = mMeetingInfoEntity.isLocked();

        // Order is owner, then joint hosts, then other member ids not already listed. Example:
        // owner A, hosts {B}, members [A, C, B] gives [A, B, C].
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

            switch (status) {
                case 3 :
                    // The first in-meeting member in this order becomes active only if no active
                    // jid is set, so an existing active member is kept.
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
        syncVCards(jids);
        mJids.addAll(jids);

        // Sorting runs only after both lists are fully filled.
        sortJoinedMembers();
        sortMemberList();
    }
    /**
     * Join and create replies go to mMeetingJoinReqHandler; all other requests reply to mHandler.
     */
    private void meetingJoinReq(boolean isAudio) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinReqHandler, mMeetingId, isAudio));
    }

    /**
     * Unlike the other requests, this one shows no progress dialog.
     */
    private void meetingCreateReq(String topic, boolean isAudio) {
        ThreadPoolManager.execute(new StartPreMeetingRoomRunnable(mMeetingJoinReqHandler, mMeetingId, topic, isAudio));
    }

    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }


    private void meetingKickReq(String kickId) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, kickId));
    }

    private void meetingDismissReq() {
        // Before meeting info is loaded these requests do nothing; once it is loaded they use the
        // entity's meeting id rather than mMeetingId.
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
        // A null handler is passed, so no reply comes back here, and no progress dialog is shown.
        ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
    }

    private void meetingChangeHostReq(String meetingId, String changeId) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(mHandler, mMeetingId, meetingId, changeId));
    }

    private void meetingLockReq(boolean isLocked) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLocked));
    }

    private void meetingScreenShareReq(String sharingOwner) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingScreenShareRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), sharingOwner));
    }

    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    private void meetingInviteReq(List<String> jids) {
        // A null or empty invite list sends nothing and plays no sound.
        if (jids == null || jids.isEmpty()) {
            return;
        }
        // The dududu sound is played, with true as its second argument, only when nobody has
        // entered yet and this user is the owner.
        if (mNobodyEnterRoom && TextUtils.equals(mMyJid, mOwner)) {
            mPlayerManager.play(R.raw.dududu, true);
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jids));
    }

    private void meetingLiveStatusChanged() {
        // Requires mMeetingInfoEntity to be non-null. Status 1 shows the live label and 0 hides
        // it; any other value leaves the label unchanged.
        if (mMeetingInfoEntity.getLiveStatus() == 1) {
            mMeetingLiveStatusText.setText(getString(R.string.live_streaming));
            mMeetingLiveStatusText.setVisibility(View.VISIBLE);
        } else if (mMeetingInfoEntity.getLiveStatus() == 0) {
            mMeetingLiveStatusText.setVisibility(View.GONE);
        }
    }
}
