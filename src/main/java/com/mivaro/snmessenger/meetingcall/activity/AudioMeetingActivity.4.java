package com.mivaro.snmessenger.meetingcall.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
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
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMemberHorizontalAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {
    private static final String TAG = AudioMeetingActivity.class.getSimpleName();

    private RelativeLayout mRootLayout;
    private View mUpperLayout;
    private RelativeLayout mTitleLayout;
    private TextView mMemberSizeText;
    private View mMemberTab, mChatTab;
    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private View mOperateLayout;
    private IconText mSpeakerBtn, mMicBtn, mInviteBtn, mMoreBtn, mScreenShareBtn, mZoomBtn;
    private TextView mSubject, mMeetingSubject, mSpeakerTv, mMicTv;
    private FrameLayout mVideoView;
    private ImageView mRedPoint;
    private ScrollLayout mScrollLayout;
    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;
    private Chronometer mDurationTimeView;

    @SuppressWarnings("all")
    private List<String> mActiveMemberJids = new ArrayList<>();
    @SuppressWarnings("all")
    private HashSet<String> mActiveSpeakingOns = new HashSet<>();
    private RecyclerView mMembersRecyclerView;
    private MeetingMemberHorizontalAdapter mRecyclerAdapter;
    private TextView mSignalStatus;
    private IconText mSignalIcon;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private LinearLayout mScreenShareLayout, mMoreLayout;
    private View mSharingTextLayout;

    private String mLocalShareStreamId;
    private String mLocalStreamId;

    private boolean mIsMeetingStarted;
    private boolean mIsBackgroundStart;
    private int mMeetingLocalType = 10;
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    private boolean mNobodyEnterRoom = true;
    private boolean mOpenMicrophone = true;
    private PlayerManager mPlayerManager;
    private ArrayList<String> mJids = new ArrayList<>();
    @SuppressWarnings("all")
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private WatermarkView mWatermarkView;
    private long mServerTimestamp;
    private long mLocalTimestamp;
    private long mCreateTime;
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    private MeetingInfoEntity mMeetingInfoEntity;
    private Handler mMeetingJoinHandler;
    private String mOwner;
    private HashMap<String, Integer> mMembersStatusMap;

    private String mMeetingId;
    private String mRoomKey;
    private boolean mFreeTalk = true;
    private String mMyJid;
    private IRoomManager mRoomManager;

    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            // Clears the shared tip list and notifies the adapter, so the next join or exit tip
            // starts from an empty list.
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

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
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The join tips hide 3 seconds after scrolling stops. Any new scroll cancels the
                // pending hide.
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

        // On Lollipop and older the back arrow is hidden entirely.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setText(R.string.ttf_arrows_left_solid);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While this meeting is the current one, the task only moves to the back, so
                    // the meeting keeps running. Otherwise the screen finishes.
                    if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
                        moveTaskToBack(true);
                    } else {
                        finish();
                    }
                    // When launched from the background, the app's launcher activity is opened as
                    // well, so leaving does not fall back to nothing.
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
        findViewById(R.id.rl_movable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the scroll layout know whether the current pointer is held by this view
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollLayout.setCurrentPointerIntercepted(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollLayout.setCurrentPointerIntercepted(false);
                }
                // Returning false keeps the touch unconsumed, so the view still handles it
                // normally.
                return false;
            }
        });
        initScrollLayout(getResources().getConfiguration().orientation);
        initAudioMeetingMemberFragment();
        initMeetingChatFragment();
        selectMemberTab();
    }

    private void joinMeeting() {
        // Without a room key there is nothing to join, so the screen closes before the SDK is
        // called.
        if (TextUtils.isEmpty(mRoomKey)) {
            Toast.makeText(this, R.string.error_meeting_number_not_exist, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The conference list is told to refresh before the SDK join starts.
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        //..Call SDK to join.
        LogX.customData4AudioSdkJoin("call sdk join");
        mRoomManager.joinRoom(mMyJid, mRoomKey);
    }

    private void meetingCreateReq(String password, boolean isMicCreateCamJoin) {
        // Create, join and reconnect report to mMeetingJoinHandler. The other requests report to
        // mHandler.
        ThreadPoolManager.execute(new StartPreMeetingRoomRunnable(mMeetingJoinHandler, mMeetingId, password, isMicCreateCamJoin));
    }

    private void meetingDismissReq() {
        // Dismiss, exit and lock take the meeting id from the fetched MeetingInfoEntity, not from
        // mMeetingId. They do nothing until the info has arrived.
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
        // Passes no handler and shows no dialog, so no result comes back to this activity.
        ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
    }

    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    private void meetingInviteReq(List<String> jidList, boolean isLocked) {
        // An empty invite list sends nothing and shows no dialog.
        if (jidList.isEmpty()) {
            return;
        }
        // A locked meeting can only be extended by its owner. Others get a message and no request
        // is sent.
        if (isLocked && !TextUtils.equals(mMyJid, mOwner)) {
            Toast.makeText(this, R.string.meeting_locked, Toast.LENGTH_LONG).show();
            return;
        }
        // The ring plays only for the owner, and only while nobody has entered the room yet.
        if (mNobodyEnterRoom && TextUtils.equals(mMyJid, mOwner)) {
            mPlayerManager.play(R.raw.dududu, true);
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jidList));
    }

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


    private void minimizeWindowImpl() {
        // Does nothing without a meeting id, or when the float window is already showing, so a
        // second call never re-initialises a visible window.
        if (TextUtils.isEmpty(mMeetingId) || FloatWindowController.getInstance().isShowing()) {
            return;
        }
        // Elapsed meeting time is the server-side age when the server timestamp was taken plus the
        // local time since then. For example, create time 4000, server timestamp 10000 and 2000 ms
        // passed locally give 8000 ms.
        long duration = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        // The result is a Chronometer-style base on the elapsedRealtime clock, so the float
        // window's timer shows the same 8000 ms already elapsed.
        long time = SystemClock.elapsedRealtime() - duration;
        // 显示悬浮窗
        FloatWindowController.getInstance()
                .init(AudioMeetingActivity.this, time, mMeetingId, mIsMeetingStarted, mMeetingLocalType)
                .setIsShareScreen(mLocalShareStreamId != null)
                .show();
    }

    private void muteAudio(boolean isAudio, String userKey) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, isAudio));
    }

    private void muteAudioWithoutDialog(boolean isAudio, String userKey) {
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, isAudio));
    }

    /**
     * Reads mOpenMicrophone as the state before the toggle and never changes it itself. With free
     * talk off, only the owner or a joint host may open a closed microphone; everyone else gets a
     * message and nothing is sent.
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
            // Counts members whose SDK broadcast reported an open microphone, not those with a
            // control status. The limit comes from MeetingTools.
            int size = 0;
            for (AudioMeetingMemberUIInfo member : memberList) {
                if (member.isSdkOpenMicrophone()) {
                    size++;
                }
            }
            if (size >= MeetingTools.getAudioMeetingMaxMicSize()) {
                Toast.makeText(AudioMeetingActivity.this, R.string.many_people_talking_wait_speech, Toast.LENGTH_LONG).show();
            }
        }
        if (mRoomManager == null) {
            return;
        }
        LogX.customData4AudioVideoMeeting("muteLocalMicrophone() ---- call enableAudio() streamId =" + mLocalStreamId + " ,isAudio =" + mOpenMicrophone);
        // The SDK stream gets the inverted current state, while the server request below gets the
        // current state unchanged. Both are sent without a progress dialog.
        mRoomManager.enableAudio(mLocalStreamId, !mOpenMicrophone);
        muteAudioWithoutDialog(mOpenMicrophone, mMyJid);
    }


    private void notifyMemberDataSetChanged() {
        // The member fragment is refreshed only while it is visible. Map changes made while it is
        // hidden show on its next refresh.
        if (mAudioMeetingMemberFragment != null && mAudioMeetingMemberFragment.isVisible()) {
            mAudioMeetingMemberFragment.notifyDataSetChanged();
        }
    }

    private void onMeetingMemberControlStatusChanged(ArrayList<String> jids) {
        if (jids == null || jids.size() == 0) {
            return;
        }

        // Each listed jid gets a freshly built UI info that replaces the old entry rather than
        // updating it. A null or empty list is a no-op.
        for (String jid : jids) {
            mMemberUIInfoMap.put(jid, createMemberUIInfo(jid));
        }
        notifyMemberDataSetChanged();
        refreshMemberSizeUI();
    }

    private void onMeetingMemberSdkStatusChanged(String userKey, boolean boardcastOpenMicrophone) {
        if (TextUtils.isEmpty(userKey)) {
            return;
        }
        // A member not yet in the map gets a new entry holding only the jid and the microphone
        // flag.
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

    /**
     * Answers 0, 1 and 2 map to statuses 3, 4 and 2. Any other answer leaves mMembersStatusMap and
     * the UI untouched. A join also stores 3, the same as answer 0.
     */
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

        if (status != -1) {
            mMembersStatusMap.put(jid, status);
            onMeetingMemberControlStatusChanged(jid);
        }
    }

    private void onMemberExit(String jid) {
        // An exit event for our own jid is shown as a login on another device. The activity closes
        // before anything is stored for it.
        if (TextUtils.equals(jid, mMyJid)) {
            Toast.makeText(this, R.string.login_on_other_device, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }
        // MIN_VALUE marks an exited member and differs from every status set on invite, join or
        // answer.
        mMembersStatusMap.put(jid, Integer.MIN_VALUE);
        // 如果对方正在讲话，则置为不讲话状态
        refreshOpenMicView();
        onMeetingMemberControlStatusChanged(jid);
        // 显示人员退出通知
        refreshJoinTipListView(jid, false);
    }

    private void onMemberInvite(ArrayList<SmallStaffBean> beans) {
        // 增加成员列表
        HashSet<String> set = new HashSet<>();
        // Snapshot of the members known before this invite, used to tell new jids from existing
        // ones.
        set.addAll(mJids);
        ArrayList<String> jidList = new ArrayList<>();
        for (SmallStaffBean bean : beans) {
            String jid = bean.getJid();
            // Every invited jid is reset to status 0, even one already in the list. Only new jids
            // are appended to mJids and mMemberIds and have their vCards synced.
            mMembersStatusMap.put(jid, 0);
            if (!set.contains(jid)) {
                mJids.add(jid);
                mMemberIds.add(jid);
                jidList.add(jid);
            }
        }
        // Sorts after the new jids are appended, so they take their sorted place.
        sortMemberList();
        if (!jidList.isEmpty()) {
            syncVCards(jidList);
        }
    }

    private void onMemberJoin(String jid) {
        mMembersStatusMap.put(jid, 3);
        // 增加成员列表
        if (!mJids.contains(jid)) {
            // mJids and mMemberIds are always appended together, so they grow in step.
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

    private void onOperationIconChanged(IconText operation, TextView desc, int res, boolean selected) {
        if (operation != null) {
            operation.setText(res);
            operation.setSelected(selected);
        }
        if (desc != null) {
            desc.setSelected(selected);
        }
    }

    private void onScreenShareChanged(boolean on) {
        if (on) {
            mScreenShareLayout.setSelected(true);
            onOperationIconChanged(mScreenShareBtn, null, R.string.ttf_screen_share_on, true);
            mSharingTextLayout.setVisibility(View.VISIBLE);
        } else {
            mScreenShareLayout.setSelected(false);
            onOperationIconChanged(mScreenShareBtn, null, R.string.ttf_screen_share_off, false);
            // INVISIBLE keeps the sharing label's space in the layout, so nearby views do not
            // shift when sharing stops.
            mSharingTextLayout.setVisibility(View.INVISIBLE);
        }
    }

}
