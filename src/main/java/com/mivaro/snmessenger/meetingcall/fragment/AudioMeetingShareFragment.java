/*
 * Shows the screen another meeting member is sharing, inside the audio meeting activity, with a
 * bottom toolbar for speaker, mute, rotate, reload and closing the share view. newInstance stores
 * the settings as arguments, and onCreateView reads them back. initView then wires the views, and
 * the watermark, toolbar icons and video area are drawn from that state. An EventBus subscriber is
 * registered in onCreate and unregistered in onDestroy. It feeds join, exit and kick tips,
 * watermark changes, mute and speaker changes, and share-member updates into the same views on the
 * main thread. Every host action casts mActivity to AudioMeetingActivity, so the fragment only
 * works when hosted by that activity.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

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
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

public class AudioMeetingShareFragment extends Fragment implements View.OnClickListener {
    /**
     * The value is in milliseconds: the bottom toolbar hides 5000 ms after it was last shown or
     * toggled.
     */
    private final static int OPERATE_PAD_DELAY_SECOND = 5000;
    private RelativeLayout mRootView;
    private Activity mActivity;
    private WatermarkView mWatermarkView;
    private FrameLayout mVideoView;
    private IconText mChangeLoudIcon;
    private IconText mMuteLocalIcon;
    private LinearLayout mOperationBottomView;
    /**
     * A separate subscriber object is registered with EventBus instead of the fragment itself. It
     * is kept here so onDestroy unregisters the same instance.
     */
    private AudioMeetingShareFragment.EventBusHandler mEventBusHandler;
    /**
     * Shared by the root view and the video view, so a tap on either toggles the toolbar. It is
     * set in initView, which runs before updateVideoView needs it.
     */
    private View.OnClickListener mHideOrShowClickListener;

    private String mMeetingId;
    private boolean mMuteLocal;
    private boolean mSpeakerOn;
    private Callback mCallback;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mNoShareVideoLayout;
    private RelativeLayout mLoadFailVideoLayout;
    private LinearLayout mReloadLayout;
    private AudioMeetingMemberUIInfo mShareMemberInfo;
    private ListView mMemberJoinTipListView;
    /**
     * Backing list for the tip adapter. refreshJoinTipListView appends one entry per event and
     * notifies the adapter after each append.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    //是否显示水印
    private boolean mWatermark = true;
    //是否提示人员进入、离开
    private boolean mIsMemberJoinPrompt = false;

    /**
     * Hides the tip list. It is posted 3000 ms after a new tip or after scrolling stops, and
     * cancelled when a new tip arrives or scrolling starts, so the list stays up while it is in
     * use.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
        }
    };

    /**
     * 控制底部工具栏
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 941: {
                    mOperationBottomView.setVisibility(View.INVISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each toggle restarts the hide timer: pending 941 messages are removed before a new one is
     * sent. For example, a tap at 0 s shows the toolbar and a tap at 2 s hides it; the timer then
     * fires at 7 s and setting INVISIBLE again changes nothing.
     */
    private void hideOrShowOpreationView() {
        if(mOperationBottomView.getVisibility() != View.VISIBLE) {
            mOperationBottomView.setVisibility(View.VISIBLE);

        } else {
            mOperationBottomView.setVisibility(View.INVISIBLE);
        }

        //重新发消息
        mHandler.removeMessages(941);
        mHandler.sendEmptyMessageDelayed(941, OPERATE_PAD_DELAY_SECOND);
    }

    /**
     * The adapter is built with mActivity, so this relies on onAttach having run, which happens
     * before onCreateView. It ends by starting the first 5 s hide timer, so the toolbar shows
     * briefly on open.
     */
    private void initView(View view) {
        mRootView = view.findViewById(R.id.root_view);
        mWatermarkView = view.findViewById(R.id.watermark);
        mVideoView = view.findViewById(R.id.videoView);
        mChangeLoudIcon = view.findViewById(R.id.loud_icon);
        mMuteLocalIcon = view.findViewById(R.id.mute_icon);
        mNoShareVideoLayout = view.findViewById(R.id.no_stream_layout);
        mLoadFailVideoLayout = view.findViewById(R.id.load_fail_layout);
        mReloadLayout = view.findViewById(R.id.reload_layout);
        mLoadingLayout = view.findViewById(R.id.connecting_layout);

        mMemberJoinTipListView = (ListView) view.findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(mActivity, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the list comes to rest, the hide is scheduled; any other scroll state
                // cancels it so the list stays visible while the user scrolls.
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
        mOperationBottomView = view.findViewById(R.id.bottom_layout);
        view.findViewById(R.id.change_screen_direction).setOnClickListener(this);
        view.findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        mReloadLayout.setOnClickListener(this);
        mChangeLoudIcon.setOnClickListener(this);
        mMuteLocalIcon.setOnClickListener(this);

        mHideOrShowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrShowOpreationView();
            }
        };

        // A tap anywhere on the root toggles the toolbar. updateVideoView also gives the listener
        // to the video view, because it covers the root.
        mRootView.setOnClickListener(mHideOrShowClickListener);

        mHandler.removeMessages(941);
        mHandler.sendEmptyMessageDelayed(941, OPERATE_PAD_DELAY_SECOND);
    }

    /**
     * A detached fragment (mActivity null after onDetach) counts the same as a finishing activity.
     */
    private boolean isFinishing() {
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * All values go into the arguments Bundle under fixed string keys. onCreateView reads them
     * back using those same keys, so a renamed key must change in both places.
     */
    public static AudioMeetingShareFragment newInstance(String meetingId, String meetingName, boolean isOwner, boolean muteLocal, boolean speakerOn, boolean meetingLock, boolean watermark, boolean isMemberJoinPrompt) {
        AudioMeetingShareFragment fragment = new AudioMeetingShareFragment();
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        args.putString("meetingName", meetingName);
        args.putBoolean("isOwner", isOwner);
        args.putBoolean("isMuteLocal", muteLocal);
        args.putBoolean("isSpeakerOn", speakerOn);
        args.putBoolean("isMeetingLock", meetingLock);
        args.putBoolean("watermark", watermark);
        args.putBoolean("isMemberJoinPrompt", isMemberJoinPrompt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless member prompts are enabled. Otherwise it cancels any pending hide, shows
     * the list, appends the tip, scrolls to it and restarts the 3000 ms hide.
     */
    private void refreshJoinTipListView(String joinerJid, boolean isJoin) {
        if (!mIsMemberJoinPrompt) {
            //不需要提示，直接返回
            return;
        }

        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(joinerJid, isJoin);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        // The list has just had an entry added, so size - 1 is at least 0 and points at the newest
        // tip.
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
    }

    /**
     * The watermark shows only when the setting is on and the logged-in account's staff record is
     * in the cache; otherwise it is hidden. The text uses watermark_format_1 with just the name
     * when the employee code is null or empty, and watermark_format_2 with name and code
     * otherwise.
     */
    private void refreshWatermarkView() {
        SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        if (mWatermark && smallStaffBean != null) {
            String empName = smallStaffBean.getName();
            String empCode = smallStaffBean.getEmployeeCode();
            mWatermarkView.setVisibility(View.VISIBLE);
            String watermarkText;
            if (TextUtils.isEmpty(empCode)) {
                //没有工号时只显示姓名
                watermarkText = getString(R.string.watermark_format_1, empName);
            } else {
                watermarkText = getString(R.string.watermark_format_2, empName, empCode);
            }

            mWatermarkView.setWatermarkText(watermarkText);
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException on a view that
     * still has one. So the shared video view is removed from its old container first; that
     * container is cast to FrameLayout.
     */
    private void stripSurfaceView(PPMVideoView videoView) {
        ViewParent vp = videoView.getParent();
        if (vp != null) {
            FrameLayout parent = (FrameLayout) vp;
            parent.removeView(videoView);
        }
    }

    /**
     * Picks one of four panels from the share member state. No share container shows the "no
     * stream" panel. Not subscribed while connecting shows loading. Not subscribed and not
     * connecting shows load-failed with reload. Subscribed shows the video. If the activity has no
     * share member yet, the views are left as they are.
     */
    private void updateVideoView() {
        mShareMemberInfo = ((AudioMeetingActivity) mActivity).getShareMemberInfo();
        if (mShareMemberInfo == null) {
            return;
        }

        VideoContainer videoContainer = mShareMemberInfo.getWindowShareContainer();
        if (videoContainer == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoShareVideoLayout.setVisibility(View.VISIBLE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);

        } else if (!mShareMemberInfo.isWindowShareStreamSubscribed() && mShareMemberInfo.isWindowShareConnecting()) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mNoShareVideoLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);

        } else if (!mShareMemberInfo.isWindowShareStreamSubscribed() && !mShareMemberInfo.isWindowShareConnecting()) {
            mLoadingLayout.setVisibility(View.GONE);
            mNoShareVideoLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);

        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mNoShareVideoLayout.setVisibility(View.GONE);
            mLoadFailVideoLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);

            PPMVideoView mediaView = videoContainer.getVideoView();
            mediaView.setImageViewGone();
            mediaView.setOnClickListener(mHideOrShowClickListener);
            // The gesture binder is attached before the scale and position are reset. That way a
            // view reused from an earlier zoom starts unzoomed at the top-left of the container.
            GestureViewBinder binder = GestureViewBinder.bind(mActivity, mVideoView, mediaView);
            binder.setFullGroup(true);
            mediaView.setScaleX(1);
            mediaView.setScaleY(1);
            mediaView.setX(0);
            mediaView.setY(0);
            //SurfaceView不能显示在其它控件之上
            mediaView.setZOrderMediaOverlay(false);
            stripSurfaceView(mediaView);
            // Clears any earlier video view from this container before the current one is added to
            // fill it.
            mVideoView.removeAllViews();
            mVideoView.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both onAttach overloads set mActivity, so it is set whichever overload the platform calls.
     */
    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // Speaker, mute, reload and close are passed to the hosting AudioMeetingActivity. Rotate
        // goes to the optional Callback instead.
        switch (v.getId()) {
            case R.id.change_screen_direction : {
                if (mCallback != null) {
                    mCallback.onChangeScreenDirectionClick();
                }
                break;
            }
            case R.id.loud_icon : {
                ((AudioMeetingActivity) mActivity).handleSpeakerphone();
                break;
            }
            case R.id.mute_icon: {
                ((AudioMeetingActivity) mActivity).muteLocal();
                break;
            }
            // Reload switches straight to the loading panel before asking the activity to reload.
            // The panel stays that way until updateVideoView next runs, for example on a
            // share-member update event.
            case R.id.reload_layout : {
                mLoadingLayout.setVisibility(View.VISIBLE);
                mNoShareVideoLayout.setVisibility(View.GONE);
                mLoadFailVideoLayout.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                ((AudioMeetingActivity) mActivity).reloadShareVideo();
                break;
            }
            case R.id.btn_zoom_out : {
                ((AudioMeetingActivity) mActivity).removeShareFragment();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so subscriptions span the fragment's
        // whole life and not only its view's.
        mEventBusHandler = new AudioMeetingShareFragment.EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.audio_meeting_share_fragment, container, false);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment is expected to be created
        // through newInstance.
        mMeetingId = bundle.getString("meetingId");
        mMuteLocal = bundle.getBoolean("isMuteLocal");
        mSpeakerOn = bundle.getBoolean("isSpeakerOn");
        mWatermark = bundle.getBoolean("watermark");
        mIsMemberJoinPrompt = bundle.getBoolean("isMemberJoinPrompt");
        initView(rootView);
        refreshWatermarkView();

        // Mute true shows ttf_audio_solid and false shows ttf_meeting_mic_off.
        // onAudioMeetingMuteLocalEvent repeats this mapping, so the two must be kept in sync.
        if (mMuteLocal) {
            mMuteLocalIcon.setText(R.string.ttf_audio_solid);
        } else {
            mMuteLocalIcon.setText(R.string.ttf_meeting_mic_off);
        }

        // Speaker on shows ttf_loud_speaker_open_solid and off shows ttf_meeting_speaker_solid,
        // the same mapping used in onAudioMeetingChangeLoudEvent.
        if (mSpeakerOn) {
            mChangeLoudIcon.setText(R.string.ttf_loud_speaker_open_solid);
        } else {
            mChangeLoudIcon.setText(R.string.ttf_meeting_speaker_solid);
        }

        // Runs after initView because the subscribed branch attaches mHideOrShowClickListener to
        // the video view.
        updateVideoView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching views that are being torn down.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

        if (mHideOrShowClickListener != null) {
            mHideOrShowClickListener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, isFinishing returns true, so a 941 message still queued no longer touches
        // the toolbar.
        mActivity = null;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface OnMemberAudioOperationListener {
        void muteLocal();
        void handleSpeakerphone();
        void muteAll();
        void meetingLock();
        void hangUp();
    }

    /**
     * Supplied by the host through setCallback. The rotate click is skipped when it is null.
     */
    public interface Callback {
        void onChangeScreenDirectionClick();
    }

    /**
     * An inner, non-static class, so its handlers read and update the fragment's fields directly.
     * The private constructor is used only in onCreate.
     */
    public class EventBusHandler {
        private EventBusHandler() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            MeetingKickMessageEntity entity = event.getEntity();
            // Events for other meetings are ignored. TextUtils.equals also matches two nulls, so a
            // null session id passes when mMeetingId is null too.
            if(!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            // A kicked member is shown with the same leave tip as a member who exits.
            refreshJoinTipListView(entity.getSenderJid(), false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            MeetingJoinMessageEntity entity = event.getEntity();
            if(!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            if(TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                refreshJoinTipListView(entity.getSenderJid(), true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            MeetingExitMessageEntity entity = event.getEntity();
            if(!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            if(TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                refreshJoinTipListView(entity.getSenderJid(), false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            MeetingWatermarkSettingMessageEntity entity = event.getEntity();
            if(!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            // Updates the stored setting first so refreshWatermarkView shows or hides the
            // watermark based on the new value.
            mWatermark = entity.isWatermark();
            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingMuteLocalEvent(UiEvents.AudioMeetingMuteLocalEvent event) {
            // Keeps mMuteLocal and the mute icon in step with mute changes made elsewhere, such as
            // the activity's muteLocal.
            mMuteLocal = event.isMuteLocal();
            if (mMuteLocal) {
                mMuteLocalIcon.setText(R.string.ttf_audio_solid);
            } else {
                mMuteLocalIcon.setText(R.string.ttf_meeting_mic_off);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingMeetingLockEvent(UiEvents.AudioMeetingMeetingLockEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingShareMemberUpdateEvent(UiEvents.AudioMeetingShareMemberUpdateEvent event) {
            // Re-evaluates which panel to show and re-attaches the shared video view whenever the
            // share member changes, which is also how a reload ends.
            updateVideoView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAudioMeetingChangeLoudEvent(UiEvents.AudioMeetingChangeLoudEvent event) {
            // Stores the new speaker state and redraws the speaker icon with the same mapping as
            // onCreateView.
            mSpeakerOn = event.isSpeakerOn();
            if (mSpeakerOn) {
                mChangeLoudIcon.setText(R.string.ttf_loud_speaker_open_solid);
            } else {
                mChangeLoudIcon.setText(R.string.ttf_meeting_speaker_solid);
            }
        }
    }
}
