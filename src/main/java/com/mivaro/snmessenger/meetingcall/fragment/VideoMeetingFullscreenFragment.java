/*
 * Shows one meeting member's camera stream or screen share full screen, with an auto-hiding bottom
 * bar of mic, speaker, camera, zoom-out and orientation buttons, plus optional join and leave tips
 * and a watermark. newInstance packs the settings into arguments, and onCreateView copies them
 * into state fields, builds the views and draws the first frame. EventBusHandler is registered
 * from onCreate to onDestroy. It updates those fields and icons from bus events, adds tips,
 * redraws the watermark and re-runs updateVideoView. The host activity must be a
 * VideoMeetingActivity because it is cast to that type. Mic, speaker and camera taps call
 * mOperationListener without a null check, so setOperationListener must be called before those
 * buttons are tapped.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import android.widget.TextView;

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
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

public class VideoMeetingFullscreenFragment extends Fragment implements View.OnClickListener {
    /**
     * Delay in milliseconds (5000, five seconds) before message 941 hides the bottom bar; passed
     * straight to sendEmptyMessageDelayed.
     */
    private static final int OPERATE_PAD_DELAY_SECOND = 5000;

    //*ui*
    private FrameLayout mVideoView;
    /**
     * Connecting panel, shown while the stream is reconnecting or after a reload tap.
     */
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mRootView;
    /**
     * Panel shown when the stream is neither subscribed nor reconnecting.
     */
    private RelativeLayout mLoadFailVideoLayout;
    /**
     * Tap target inside the load-fail panel; handled in onClick.
     */
    private LinearLayout mReloadLayout;
    /**
     * Panel shown when there is no member, no container, or the camera is off; its text comes from
     * mNoStreamDesText.
     */
    private RelativeLayout mNoStreamLayout;
    /**
     * Shows the join and leave tips held in mJoinTipList; hidden again by
     * mJoinTipListViewGoneRunnable.
     */
    private ListView mMemberJoinTipListView;
    private WatermarkView mWatermarkView;

    /**
     * 底部按钮布局
     */
    private LinearLayout mOperationBottomView;
    /**
     * 扬声器切换
     */
    private IconText mChangeLoudIcon;
    /**
     * 自己麦克风状态切换
     */
    private IconText mMuteLocalIcon;

    /**
     * Set to the share-ended, member-left or camera-off message, depending on which branch of
     * updateVideoView runs.
     */
    private TextView mNoStreamDesText;
    /**
     * 自己摄像头状态切换
     */
    private IconText mVideoLocalIcon;
    /**
     * 缩小
     */
    private IconText mZoomOutBtn;
    /**
     * 横竖屏切换
     */
    private IconText mSwitchOrientation;

    /**
     * Stays null until setOperationListener is called; onClick uses it for the mic, speaker and
     * camera buttons.
     */
    private OnScreenShareOperationListener mOperationListener;

    /**
     * Set in onAttach and cleared in onDetach; isFinishing treats null as finishing.
     */
    private Activity mActivity;

    private EventBusHandler mEventBusHandler;

    private MemberJoinTipAdapter mMemberJoinTipAdapter;

    /**
     * Last member info fetched from the host in updateVideoView; null means nothing to show.
     */
    private VideoMeetingMemberUIInfo mFullScreenMemberInfo;
    /**
     * Toggles the bottom bar. It is attached to the root view and to each live video view, and set
     * to null in onDestroy.
     */
    private View.OnClickListener mHideOrShowClickListener;

    /**
     * Returns the cached staff display name for jid, or an empty string when jid is empty or no
     * staff entry is cached.
     */
    private String getDisplayName(String jid) {
        String name = "";
        if (TextUtils.isEmpty(jid)) {
            return name;
        }

        if (TextUtils.isEmpty(name)) {
            SmallStaffBean staff = SmallStaffCache.get(jid);
            if (staff != null) {
                name = staff.getDisplayName();
            }
        }
        return name;
    }

    /**
     * Implemented by the host. Each method is called by one bottom-bar button, and the fragment
     * changes no icon itself; the icons change only when the matching UiEvents arrive on the bus.
     */
    public interface OnScreenShareOperationListener {
        void handleSpeakerphone();

        void muteLocal();

        void enableVideo();
    }

    /**
     * Kept as a separate object so that only its methods are registered with the default EventBus.
     * Every subscriber runs on the main thread, so each can touch views directly.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingMuteLocalEvent(UiEvents.AudioMeetingMuteLocalEvent event) {
            // The flag from the event is stored and also picks the glyph; true shows
            // ttf_audio_solid and marks the icon selected, false shows the mic-off glyph.
            mAudioEnable = event.isMuteLocal();
            if (mAudioEnable) {
                mMuteLocalIcon.setText(R.string.ttf_audio_solid);
            } else {
                mMuteLocalIcon.setText(R.string.ttf_meeting_mic_off);
            }
            mMuteLocalIcon.setSelected(mAudioEnable);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingChangeLoudEvent(UiEvents.AudioMeetingChangeLoudEvent event) {
            // true shows the open-speaker glyph and selects the icon; the stored flag is reused by
            // nothing else in this fragment.
            mSpeakerOn = event.isSpeakerOn();
            if (mSpeakerOn) {
                mChangeLoudIcon.setText(R.string.ttf_loud_speaker_open_solid);
            } else {
                mChangeLoudIcon.setText(R.string.ttf_meeting_speaker_solid);
            }
            mChangeLoudIcon.setSelected(mSpeakerOn);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoMeetingEnableVideoEventt(UiEvents.VideoMeetingEnableVideoEvent event) {
            // true shows the open-camera glyph, false the closed-camera glyph; selection mirrors
            // the flag.
            mVideoEnable = event.isEnableVideo();
            if (mVideoEnable) {
                mVideoLocalIcon.setText(R.string.ttf_camera_open_solid);
            } else {
                mVideoLocalIcon.setText(R.string.ttf_camera_closed);
            }
            mVideoLocalIcon.setSelected(mVideoEnable);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent e) {
            MeetingKickMessageEntity entity = e.getEntity();
            // Events for other meetings are ignored; only a session id equal to mMeetingId gets
            // through.
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            // A kick is shown the same way as a leave, with isEnter false.
            refreshJoinTipListView(entity.getSenderJid(), false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent e) {
            MeetingJoinMessageEntity entity = e.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            if (TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                // Join events are the only ones that add an entering tip.
                refreshJoinTipListView(entity.getSenderJid(), true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent e) {
            MeetingExitMessageEntity entity = e.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            if (TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                refreshJoinTipListView(entity.getSenderJid(), false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoMeetingFullscreenInfoUpdateEvent(UiEvents.VideoMeetingFullscreenInfoUpdateEvent event) {
            // Re-reads the fullscreen member from the host and redraws the panels.
            updateVideoView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            MeetingWatermarkSettingMessageEntity entity = event.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            // The watermark is stored even when not sharing, but refreshWatermarkView shows it
            // only while mIsShare is also true.
            mWatermark = entity.isWatermark();
            refreshWatermarkView();
        }
    }


    private String mMeetingId;
    private boolean mAudioEnable;
    private boolean mSpeakerOn;
    private boolean mVideoEnable;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList;
    private boolean mIsShare;
    private boolean mWatermark;
    private boolean mIsMemberJoinPrompt;
    private int mMeetingViewMode;

    /**
     * Defaults that apply until onCreateView overwrites them from the arguments.
     */
    public VideoMeetingFullscreenFragment() {
        mJoinTipList = new ArrayList<>();
        mIsShare = false;
        mWatermark = true;
        mIsMemberJoinPrompt = false;
    }

    /**
     * Every key written here must match a key read in onCreateView; a meetingViewMode of 2 is the
     * only value that shows the camera button.
     */
    public static VideoMeetingFullscreenFragment newInstance(String meetingId, boolean audioEnable, boolean speakerOn, boolean videoEnable, boolean isShare, boolean watermark, boolean isMemberJoinPrompt, int meetingViewMode) {
        VideoMeetingFullscreenFragment fragment = new VideoMeetingFullscreenFragment();
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        args.putBoolean("audioEnable", audioEnable);
        args.putBoolean("isSpeakerOn", speakerOn);
        args.putBoolean("videoEnable", videoEnable);
        args.putBoolean("isShare", isShare);
        args.putBoolean("watermark", watermark);
        args.putBoolean("isMemberJoinPrompt", isMemberJoinPrompt);
        args.putInt("viewMode", meetingViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the tip list. It is posted 3000 ms after the latest tip, or after scrolling stops.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
        }
    };

    /**
     * Does nothing unless member-join prompts are on. Tips pile up in mJoinTipList and are never
     * removed here. The pending hide is cancelled before each new tip, which restarts the 3 s
     * timer. For example, joins 2 s apart keep the list visible until 3 s after the second join.
     */
    private void refreshJoinTipListView(String senderJid, boolean isEnter) {
        if (!mIsMemberJoinPrompt) {
            return;
        }
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);

        mMemberJoinTipListView.setVisibility(View.VISIBLE);

        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(senderJid, isEnter);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        // size() - 1 is always valid here because an entry was just added; it scrolls to the
        // newest tip.
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);

        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
    }

    /**
     * Shows the watermark only when watermarking is on, this is a share, and the logged-in account
     * has a cached staff entry. The text uses format_1 with the name when the employee code is
     * empty, and format_2 with the name and code otherwise.
     */
    private void refreshWatermarkView() {
        SmallStaffBean bean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (mWatermark && mIsShare && bean != null) {
            String name = bean.getName();
            String employeeCode = bean.getEmployeeCode();
            mWatermarkView.setVisibility(View.VISIBLE);
            mWatermarkView.setWatermarkText(TextUtils.isEmpty(employeeCode) ?
                    getString(R.string.watermark_format_1, name) : getString(R.string.watermark_format_2, name, employeeCode));
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Either branch restarts the five-second hide timer. INVISIBLE is used instead of GONE, so the
     * bar keeps its layout space.
     */
    private void hideOrShowOpreationView() {
        if (mOperationBottomView.getVisibility() != View.VISIBLE) {
            mOperationBottomView.setVisibility(View.VISIBLE);
        } else {
            mOperationBottomView.setVisibility(View.INVISIBLE);
        }
        // Removing first keeps at most one pending 941 message, so each tap restarts the countdown
        // instead of stacking hides.
        mHandler.removeMessages(941);
        mHandler.sendEmptyMessageDelayed(941, OPERATE_PAD_DELAY_SECOND);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the creating thread.
     * Message 941 is the only case acted on, and it hides the bottom bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips view work once the host is gone or finishing, including after onDetach nulls
            // mActivity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 941:
                    VideoMeetingFullscreenFragment.this.mOperationBottomView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * Must run after inflation and before anything touches the fields it assigns. The adapter
     * shares mJoinTipList, so adding to that list and calling notifyDataSetChanged is enough to
     * show a new tip.
     */
    private void initView(View view) {
        mRootView = (RelativeLayout) view.findViewById(R.id.root_view);
        mVideoView = (FrameLayout) view.findViewById(R.id.videoView);
        mWatermarkView = (WatermarkView) view.findViewById(R.id.watermark);
        mNoStreamLayout = (RelativeLayout) view.findViewById(R.id.no_stream_layout);
        mNoStreamDesText = (TextView) view.findViewById(R.id.describe);
        mLoadFailVideoLayout = (RelativeLayout) view.findViewById(R.id.load_fail_layout);
        mReloadLayout = (LinearLayout) view.findViewById(R.id.reload_layout);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.connecting_layout);

        mMemberJoinTipListView = (ListView) view.findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(mActivity, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state other than idle cancels the pending hide; returning to idle
                // posts a fresh 3000 ms hide.
                if (scrollState != SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                } else {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mOperationBottomView = (LinearLayout) view.findViewById(R.id.bottom_layout);
        mChangeLoudIcon = (IconText) view.findViewById(R.id.screen_btn_operate_speaker);
        mMuteLocalIcon = (IconText) view.findViewById(R.id.screen_btn_operate_mic);
        mZoomOutBtn = (IconText) view.findViewById(R.id.screen_btn_operation_zoom);
        mVideoLocalIcon = (IconText) view.findViewById(R.id.screen_btn_operate_video);
        mSwitchOrientation = (IconText) view.findViewById(R.id.screen_btn_operate_orientation);

        mZoomOutBtn.setOnClickListener(this);
        mReloadLayout.setOnClickListener(this);
        mChangeLoudIcon.setOnClickListener(this);
        mMuteLocalIcon.setOnClickListener(this);
        mVideoLocalIcon.setOnClickListener(this);
        mSwitchOrientation.setOnClickListener(this);
        mHideOrShowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrShowOpreationView();
            }
        };
        mRootView.setOnClickListener(mHideOrShowClickListener);
        // Starts the first auto-hide countdown as soon as the view is built.
        mHandler.removeMessages(941);
        mHandler.sendEmptyMessageDelayed(941, OPERATE_PAD_DELAY_SECOND);

    }

    /**
     * Both onAttach overloads store the host; which one the platform calls depends on its version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.video_meeting_fullscreen_fragment, container, false);

        // Assumes arguments exist, which holds when the fragment is created through newInstance.
        Bundle args = getArguments();
        mMeetingId = args.getString("meetingId");
        mAudioEnable = args.getBoolean("audioEnable");
        mSpeakerOn = args.getBoolean("isSpeakerOn");
        mVideoEnable = args.getBoolean("videoEnable");
        mIsShare = args.getBoolean("isShare");
        mWatermark = args.getBoolean("watermark");
        mIsMemberJoinPrompt = args.getBoolean("isMemberJoinPrompt");
        mMeetingViewMode = args.getInt("viewMode");
        // Must run before refreshWatermarkView and the icon updates below, because they use the
        // views it looks up.
        initView(view);

        refreshWatermarkView();

        // Same glyph mapping as the bus handlers, applied to the starting state.
        if (mAudioEnable) {
            mMuteLocalIcon.setText(R.string.ttf_audio_solid);
        } else {
            mMuteLocalIcon.setText(R.string.ttf_meeting_mic_off);
        }
        mMuteLocalIcon.setSelected(mAudioEnable);

        if (mSpeakerOn) {
            mChangeLoudIcon.setText(R.string.ttf_loud_speaker_open_solid);
        } else {
            mChangeLoudIcon.setText(R.string.ttf_meeting_speaker_solid);
        }
        mChangeLoudIcon.setSelected(mSpeakerOn);

        if (mVideoEnable) {
            mVideoLocalIcon.setText(R.string.ttf_camera_open_solid);
        } else {
            mVideoLocalIcon.setText(R.string.ttf_camera_closed);
        }
        mVideoLocalIcon.setSelected(mVideoEnable);

        // View mode 2 shows the camera toggle; any other value removes it from layout.
        if (mMeetingViewMode == 2) {
            mVideoLocalIcon.setVisibility(View.VISIBLE);
        } else {
            mVideoLocalIcon.setVisibility(View.GONE);
        }
        updateVideoView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_btn_operation_zoom:
                ((VideoMeetingActivity) mActivity).removeFullscreenFragment();
                break;
            case R.id.reload_layout:
                // Only switches to the connecting panel. The panels change again the next time
                // updateVideoView runs.
                mLoadingLayout.setVisibility(View.VISIBLE);
                mNoStreamLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                break;
            case R.id.screen_btn_operate_mic:
                // The mic icon is not changed here; it updates when AudioMeetingMuteLocalEvent
                // arrives.
                mOperationListener.muteLocal();
                break;
            case R.id.screen_btn_operate_speaker:
                mOperationListener.handleSpeakerphone();
                break;
            case R.id.screen_btn_operate_video:
                mOperationListener.enableVideo();
                break;
            case R.id.screen_btn_operate_orientation:
                // Swaps only between portrait and landscape; any other requested orientation, such
                // as unspecified, is left unchanged.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never ran.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mHideOrShowClickListener != null) {
            mHideOrShowClickListener = null;
        }
    }


    public void setOperationListener(OnScreenShareOperationListener operationListener) {
        mOperationListener = operationListener;
    }


    /**
     * Fetches the member from the host each time and shows exactly one of four panels, checked in
     * order. No member or container leads to no stream. Not subscribed but reconnecting leads to
     * loading. Not subscribed and not reconnecting leads to load failed. A camera with video
     * disabled leads to camera off. Anything else shows the live view.
     */
    private void updateVideoView() {
        mFullScreenMemberInfo = ((VideoMeetingActivity) mActivity).getFullscreenMemberInfo();
        if (mFullScreenMemberInfo == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoStreamLayout.setVisibility(View.VISIBLE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            return;
        }
        MeetingSdkMemberInfo meetingSdkMemberInfo = mFullScreenMemberInfo.getMeetingSdkMemberInfo();
        VideoContainer videoContainer = null;
        // Share mode reads the window-share container, subscription and reconnect state; camera
        // mode reads the camera versions of all three.
        if (mIsShare) {
            videoContainer = meetingSdkMemberInfo.getWindowShareContainer();
        } else {
            videoContainer = meetingSdkMemberInfo.getCameraContainer();
        }
        boolean isSubscribed = false;
        if (mIsShare) {
            isSubscribed = meetingSdkMemberInfo.isSharedSubscribed();
        } else {
            isSubscribed = meetingSdkMemberInfo.isCameraSubscribed();
        }
        boolean isConnecting = false;
        if (mIsShare) {
            isConnecting = meetingSdkMemberInfo.isSharedReconnecting();
        } else {
            isConnecting = meetingSdkMemberInfo.isCameraReconnecting();
        }
        boolean isVideoEnable = meetingSdkMemberInfo.isVideoEnable();
        if (null == videoContainer) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoStreamLayout.setVisibility(View.VISIBLE);
            // A share shows the share-ended text. A camera shows format_leave filled with the
            // member's display name, which is empty when unknown.
            mNoStreamDesText.setText(mIsShare ? getString(R.string.sharing_video_ended) : String.format(getResources().getString(R.string.format_leave), getDisplayName(meetingSdkMemberInfo.getJid())));
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
        } else if (!isSubscribed && isConnecting) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mNoStreamLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
        } else if (!isSubscribed && !isConnecting) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoStreamLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else if (!mIsShare && !isVideoEnable) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoStreamLayout.setVisibility(View.VISIBLE);
            mNoStreamDesText.setText(R.string.camera_is_off);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mNoStreamLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // Reuses the SDK's existing video view instead of creating one, and takes taps on it
            // for the bottom-bar toggle.
            PPMVideoView videoView = videoContainer.getVideoView();
            videoView.setImageViewGone();
            videoView.setOnClickListener(mHideOrShowClickListener);
            GestureViewBinder.bind(mActivity, mVideoView, videoView).setFullGroup(true);
            // Resets scale and position so a zoom or pan left from earlier gestures does not carry
            // into this layout.
            videoView.setScaleX(1);
            videoView.setScaleY(1);
            videoView.setX(0);
            videoView.setY(0);

            // A view can have only one parent; addView would throw IllegalStateException if the
            // view were still attached elsewhere.
            stripSurfaceView(videoView);
            // Clears the previous video view so the container holds just the current one.
            mVideoView.removeAllViews();
            mVideoView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            videoView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Assumes any current parent is a FrameLayout; another parent type makes the cast throw
     * ClassCastException.
     */
    private void stripSurfaceView(PPMVideoView surfaceView) {
        ViewParent parent = (ViewParent) surfaceView.getParent();
        if (null != parent) {
            ((FrameLayout) parent).removeView(surfaceView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host makes isFinishing true, so a pending 941 message is ignored after
        // detach.
        mActivity = null;
    }

}
