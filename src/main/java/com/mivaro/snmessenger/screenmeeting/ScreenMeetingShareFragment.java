/*
 * Shows one meeting member's shared screen full-size, with a bottom control panel that hides
 * itself after a delay, an optional watermark and an optional list of join and leave tips.
 * newInstance packs the settings into the arguments, and onCreateView reads them back, wires the
 * views, draws the watermark and asks the host ScreenMeetingActivity which share state to display.
 * An EventBus subscriber lives from onCreate to onDestroy. It re-runs that state choice on share
 * updates, appends tips for join, exit and kick messages, and toggles the watermark, each filtered
 * to this meeting's id. The host activity must be a ScreenMeetingActivity, because several paths
 * cast mActivity to it.
 */
package com.mivaro.snmessenger.screenmeeting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

public class ScreenMeetingShareFragment extends Fragment implements View.OnClickListener {

    /**
     * Milliseconds despite the name: 5000 ms, the delay before MSG_HIDE_PAD hides the panel.
     */
    private static final int OPERATE_PAD_DELAY_SECOND = 5000;

    /**
     * 隐藏操作面板的消息
     */
    private static final int MSG_HIDE_PAD = 941;

    /**
     * Argument keys written by newInstance; onCreateView reads back only the meeting id, watermark
     * and join-prompt flags.
     */
    private static final String MEETING_ID = "meetingId";
    private static final String MEETING_NAME = "meetingName";
    private static final String IS_OWNER = "isOwner";
    private static final String IS_MEETING_LOCK = "isMeetingLock";
    private static final String WATER_MARK = "watermark";
    private static final String MEMBER_JOIN_PROMPT = "isMemberJoinPrompt";

    /**
     * Compared with each incoming event's session id so that messages from other meetings are
     * dropped.
     */
    private String mMeetingId;
    /**
     * Set in both onAttach overloads and cleared in onDetach, so null here means isFinishing
     * returns true.
     */
    private Activity mActivity;
    /**
     * Optional listener; onClick checks it for null before use.
     */
    private Callback mCallback;

    private RelativeLayout mRootView;
    private WatermarkView mWatermarkView;
    private FrameLayout mVideoView;

    /**
     * 无共享视频的显示
     */
    private RelativeLayout mNoShareVideoLayout;

    /**
     * 视频拉流失败的显示
     */
    private RelativeLayout mLoadFailVideoLayout;

    /**
     * Tapping it goes through onClick, which shows the loading state and asks the host to reload
     * the stream.
     */
    private LinearLayout mReloadLayout;

    /**
     * 视频连接中
     */
    private RelativeLayout mLoadingLayout;

    /**
     * 屏幕共享的成员信息，只保存一个。新的共享成员进来，退出后即为null
     */
    private AudioMeetingMemberUIInfo mShareMemberInfo;

    /**
     * 操作面板父布局
     */
    private LinearLayout mOperationBottomView;

    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    /**
     * Shared with mMemberJoinTipAdapter, which renders it; refreshJoinTipListView only appends to
     * it and then notifies the adapter.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();

    /**
     * Starts true, then is replaced by the argument in onCreateView and by watermark-setting
     * events.
     */
    private boolean mWatermark = true;
    /**
     * When false, refreshJoinTipListView returns at once, so no tips are ever shown.
     */
    private boolean mIsMemberJoinPrompt = false;

    /**
     * A separate subscriber object registered in onCreate and unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Posted 3000 ms after the newest tip or after scrolling stops, and removed when a tip arrives
     * or scrolling starts, so the list stays visible while it is active.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {

        @Override
        public void run() {

            mMemberJoinTipListView.setVisibility(View.GONE);
        }

    };

    /**
     * The same listener is set on the root view and on the video view, so a tap on either toggles
     * the panel; it is nulled in onDestroy.
     */
    private View.OnClickListener mHideOrShowClickListener;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After onDetach mActivity is null; a hide message still queued then is dropped
            // without touching the views.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_PAD:
                    mOperationBottomView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values go through setArguments rather than fields, so they are available again when the
     * fragment is recreated.
     */
    public static ScreenMeetingShareFragment newInstance(
            String meetingId,
            String meetingName,
            boolean isOwner,
            boolean isMeetingLock,
            boolean watermark,
            boolean isMemberJoinPrompt
    ) {
        ScreenMeetingShareFragment fragment = new ScreenMeetingShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MEETING_ID, meetingId);
        bundle.putString(MEETING_NAME, meetingName);
        bundle.putBoolean(IS_OWNER, isOwner);
        bundle.putBoolean(IS_MEETING_LOCK, isMeetingLock);
        bundle.putBoolean(WATER_MARK, watermark);
        bundle.putBoolean(MEMBER_JOIN_PROMPT, isMemberJoinPrompt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Flips the panel between visible and invisible, then restarts the hide timer either way. A
     * tap at 2 s therefore moves the hide from 5 s to 7 s.
     */
    private void hideOrShowOpreationView() {
        if (mOperationBottomView.getVisibility() != View.VISIBLE) {
            mOperationBottomView.setVisibility(View.VISIBLE);
        } else {
            mOperationBottomView.setVisibility(View.INVISIBLE);
        }
        // Removing first keeps a single pending hide, so the countdown always runs from the latest
        // tap.
        mHandler.removeMessages(MSG_HIDE_PAD);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_PAD, OPERATE_PAD_DELAY_SECOND);
    }

    /**
     * Runs from onCreateView, after onAttach has set mActivity, which the tip adapter needs.
     */
    private void initView(View rootView) {
        mRootView = rootView.findViewById(R.id.root_view);
        mWatermarkView = rootView.findViewById(R.id.watermark);
        mVideoView = rootView.findViewById(R.id.videoView);
        mNoShareVideoLayout = rootView.findViewById(R.id.no_stream_layout);
        mLoadFailVideoLayout = rootView.findViewById(R.id.load_fail_layout);
        mReloadLayout = rootView.findViewById(R.id.reload_layout);
        mLoadingLayout = rootView.findViewById(R.id.connecting_layout);

        mMemberJoinTipListView = rootView.findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(mActivity, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the user drags or flings, the pending hide is cancelled; once the list
                // settles, hiding is scheduled 3000 ms later.
                if (scrollState != SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                } else {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

        });

        // The panel that mHandler and hideOrShowOpreationView switch between visible and
        // invisible.
        mOperationBottomView = rootView.findViewById(R.id.bottom_layout);

        rootView.findViewById(R.id.change_screen_direction).setOnClickListener(this);
        rootView.findViewById(R.id.btn_zoom_out).setOnClickListener(this);

        mReloadLayout.setOnClickListener(this);

        mHideOrShowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrShowOpreationView();
            }
        };
        mRootView.setOnClickListener(mHideOrShowClickListener);

        // Starts the first countdown, so the panel hides 5000 ms after the view is built unless a
        // tap restarts it.
        mHandler.removeMessages(MSG_HIDE_PAD);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_PAD, OPERATE_PAD_DELAY_SECOND);
    }

    private boolean isFinishing() {
        // Also true while the host activity is finishing, which stops the handler from updating
        // views.
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * Cancels any pending hide, shows the list, appends the tip, scrolls to it and schedules the
     * hide again. With tips at 0 s and 1 s, the list hides at 4 s.
     */
    private void refreshJoinTipListView(String jid, boolean isJoin) {
        if (!mIsMemberJoinPrompt) {
            return;
        }
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity tipInfo = new MemberJoinTipAdapter.JoinTipEntity(jid, isJoin);
        mJoinTipList.add(tipInfo);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        // The list is non-empty here, so size minus one is the index of the entry just added.
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
    }

    /**
     * Looks up the logged-in account's staff record in the cache; if the watermark is off or no
     * record is found, the overlay is hidden.
     */
    private void refreshWatermarkView() {
        SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (!mWatermark || smallStaffBean == null) {
            mWatermarkView.setVisibility(View.GONE);
            return;
        }
        String staffName = smallStaffBean.getName();
        String employeeCode = smallStaffBean.getEmployeeCode();
        mWatermarkView.setVisibility(View.VISIBLE);
        // With an empty employee code only the name is formatted into format_1; otherwise name and
        // code both go into format_2.
        mWatermarkView.setWatermarkText(
                TextUtils.isEmpty(employeeCode)
                        ? getString(R.string.watermark_format_1, staffName)
                        : getString(R.string.watermark_format_2, staffName, employeeCode)
        );
    }

    /**
     * A view can have only one parent, so it is detached from its current container before being
     * added here; the parent is assumed to be a FrameLayout.
     */
    private void stripSurfaceView(PPMVideoView videoView) {
        // 清除VideoView
        ViewParent parent = videoView.getParent();
        if (parent != null) {
            FrameLayout viewGroup = (FrameLayout) parent;
            viewGroup.removeView(videoView);
        }
    }

    /**
     * Picks one of four mutually exclusive layouts. A null container means no share; unsubscribed
     * and connecting means loading; unsubscribed and not connecting means load failure; subscribed
     * means live video. A null member info leaves the current layout as it is.
     */
    private void updateVideoView() {
        mShareMemberInfo = ((ScreenMeetingActivity) mActivity).getShareMemberInfo();
        if (mShareMemberInfo == null) {
            return;
        }
        VideoContainer videoContainer = mShareMemberInfo.getWindowShareContainer();
        if (videoContainer == null) {
            //未开始共享
            mLoadingLayout.setVisibility(View.GONE);
            mNoShareVideoLayout.setVisibility(View.VISIBLE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
        } else {
            if (!mShareMemberInfo.isWindowShareStreamSubscribed() && mShareMemberInfo.isWindowShareConnecting()) {
                //正在拉流
                mLoadingLayout.setVisibility(View.VISIBLE);
                mNoShareVideoLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
            } else if (!mShareMemberInfo.isWindowShareStreamSubscribed() && !mShareMemberInfo.isWindowShareConnecting()) {
                //共享中断
                mLoadingLayout.setVisibility(View.GONE);
                mNoShareVideoLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
            } else {
                //正常共享中
                mLoadingLayout.setVisibility(View.GONE);
                mNoShareVideoLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                // The stream's view is reused from the container, so its scale and offset are
                // reset to 1.0 and 0,0 to drop any earlier zoom or pan.
                PPMVideoView videoView = videoContainer.getVideoView();
                videoView.setImageViewGone();
                videoView.setOnClickListener(mHideOrShowClickListener);
                // Binds pinch and drag gestures so the shared screen can be zoomed inside
                // mVideoView.
                GestureViewBinder.bind(mActivity, mVideoView, videoView).setFullGroup(true);
                videoView.setScaleX(1.0f);
                videoView.setScaleY(1.0f);
                videoView.setX(0);
                videoView.setY(0);
                // Keeps the video surface out of the media-overlay layer.
                videoView.setZOrderMediaOverlay(false);
                // Detach from the old parent and clear this container before adding, so only one
                // video view sits in mVideoView.
                stripSurfaceView(videoView);
                mVideoView.removeAllViews();
                mVideoView.addView(videoView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads store the host, so mActivity is set whichever one the platform
        // calls.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // Direction change goes to the callback and then logs a click event; zoom-out asks the
        // host to remove this fragment; reload shows loading at once before the host restarts the
        // stream.
        switch (v.getId()) {
            case R.id.change_screen_direction:
                if (mCallback != null) {
                    mCallback.onChangeScreenDirectionClick();
                }
                LogReportingManager.getInstance().setCustomClickEvent("11_5_4");
                break;
            case R.id.btn_zoom_out:
                ((ScreenMeetingActivity) mActivity).removeShareFragment();
                break;
            case R.id.reload_layout:
                mLoadingLayout.setVisibility(View.VISIBLE);
                mNoShareVideoLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                ((ScreenMeetingActivity) mActivity).reloadShareVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregistration in onDestroy.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initView because initView and refreshJoinTipListView depend on
        // the flags, and the watermark and video refreshes come last since they need the bound
        // views.
        View view = inflater.inflate(R.layout.screen_meeting_share_fragment, container, false);
        Bundle bundle = getArguments();
        mMeetingId = bundle.getString(MEETING_ID);
        mWatermark = bundle.getBoolean(WATER_MARK);
        mIsMemberJoinPrompt = bundle.getBoolean(MEMBER_JOIN_PROMPT);
        initView(view);
        refreshWatermarkView();
        updateVideoView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens without onCreate having created the
        // subscriber.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        mHideOrShowClickListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host makes isFinishing true, which stops any late handler messages.
        mActivity = null;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Implemented by the host to react to the change-screen-direction button.
     */
    public interface Callback {

        void onChangeScreenDirectionClick();

    }

    /**
     * Its constructor is private, so only this fragment creates it; ThreadMode.MAIN delivers each
     * event on the main thread, where the views can be updated.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingShareMemberUpdateEvent(UiEvents.AudioMeetingShareMemberUpdateEvent event) {
            updateVideoView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            MeetingExitMessageEntity messageEntity = event.getEntity();
            if (!TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                return;
            }
            if (TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                refreshJoinTipListView(messageEntity.getSenderJid(), false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            MeetingJoinMessageEntity messageEntity = event.getEntity();
            if (!TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                return;
            }
            if (TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                refreshJoinTipListView(messageEntity.getSenderJid(), true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            MeetingKickMessageEntity messageEntity = event.getEntity();
            if (!TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                return;
            }
            refreshJoinTipListView(messageEntity.getSenderJid(), false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            MeetingWatermarkSettingMessageEntity messageEntity = event.getEntity();
            if (!TextUtils.equals(messageEntity.getSessionId(), mMeetingId)) {
                return;
            }
            mWatermark = messageEntity.isWatermark();
            refreshWatermarkView();
        }

    }

}
