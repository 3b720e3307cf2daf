package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.widget.VideoContainer;

/**
 * 视频会议界面
 */

public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    /**
     * Identifies the member picker result.
     */
    private static final int REQUEST_CODE_MEMBER_SELECT = 0x417;

    private Activity mActivity;

    private IRoomManager mRoomManager;
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>(); // 成员列表状态
    private boolean mAudioEnable = true;
    private boolean mVideoEnable = true;
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();

    private VideoContainer mLocalVideoView;

    private String mActiveJid;
    private MeetingInfoEntity mMeetingInfoEntity;
    private String mOwner;

    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();

    private ArrayList<String> mJids = new ArrayList<>();

    private String mSubject;
    private String mMyJid; // 自己的jabberId
    private String mMeetingId;
    private boolean mIsCreatorFirstJoin;
    private boolean mIsLargeRoom;
    private String mSessionId;
    private ArrayList<SmallStaffBean> mMembersToShowList;

    private boolean mIsLocalStreamMirror = true;
    /**
     * Advanced once per createMemberUIInfo call.
     */
    private int mUserJoinCurrentPosition = 0;
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();
    private MyPPFirstFrameListener mPPFirstFrameListener;
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;

    private ILanviviaSDK mLanviviaSDK;
    private IVideoSource mVideoSource;
    private PlayerManager mPlayerManager;
    private String mDomain;
    private String mToken;
    private String mConfigUrl;
    private int mMeetingLocalType;
    private boolean mSpeakerphoneOn = true;

    private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;
    private IconText mOperationHandsFree;
    private ProgressBarDialogFragment mProgressDialog;
    private ScrollLayout mScrollLayout;

    public class MyPPFirstFrameListener implements OnFirstFrameListener {
        private MyPPFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(String s) {

        }
    }

    /**
     * The switch runs on mHandler, so callbacks from any thread become serialized UI work. A
     * repeated state is dropped so the dialog, toast or exit request is not triggered twice.
     */
    private void changeState(final MeetingTools.PPMeetingConnectorState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPPMeetingConnectorState == state) {
                    return;
                }
                mPPMeetingConnectorState = state;
                // The new state is stored before this check, so the field stays current even when
                // the UI reaction is skipped.
                if (isFinishing()) {
                    return;
                }
                switch (mPPMeetingConnectorState) {
                    case CONNECTING:
                        showProgressDialog();
                        break;
                    case CONNECTED:
                        dismissProgressDialog();
                        // handleSpeakerphone does nothing until the state is CONNECTED, so this is
                        // the first point where the saved mSpeakerphoneOn choice can be applied to
                        // the audio route.
                        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
                        break;
                    case DISCONNECTED:
                        dismissProgressDialog();
                        showToast(R.string.meeting_connect_failed);
                        finishUI();
                        break;
                    case FAILURE:
                        dismissProgressDialog();
                        meetingExitReq();
                        showToast(R.string.meeting_join_req_fail);
                        finishUI();
                        break;
                    // Unlike FAILURE and DISCONNECTED, this case does not call finishUI; the error
                    // dialog is shown and the screen stays open.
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

    /**
     * A subject from mMeetingInfoEntity replaces any earlier one. An empty subject falls back to a
     * default built from own display name.
     */
    private void createMeeting() {
        if (mMeetingInfoEntity != null) {
            mSubject = mMeetingInfoEntity.getSubject();
        }
        if (TextUtils.isEmpty(mSubject)) {
            mSubject = getString(R.string.format_video_meeting_default_subject, SmallStaffCache.get(mMyJid).getDisplayName());
        }
        mRoomManager.createRoom(mMyJid, mSubject, false);
    }

    /**
     * Each call takes the next position and advances the counter, so positions follow call order
     * and are not reused. Calling this twice for one member gives it a new position.
     */
    private VideoMeetingMemberUIInfo createMemberUIInfo(String member) {
        VideoMeetingMemberUIInfo videoMeetingMemberUIInfo = new VideoMeetingMemberUIInfo();
        videoMeetingMemberUIInfo.setJid(member);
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
        // Only own jid counts as SDK-joined at creation; others start as not joined.
        if (TextUtils.equals(member, mMyJid)) {
            meetingControlMemberInfo.setSdkJoined(true);
        } else {
            meetingControlMemberInfo.setSdkJoined(false);
        }

        // Existing SDK state is reused so audio, video and stream flags survive a rebuild of the
        // UI info. A new entry starts with audio and video off and both streams subscribed. It is
        // marked local only for own jid.
        MeetingSdkMemberInfo meetingSdkMemberInfo = mMeetingSdkMemberInfos.get(member);
        if (meetingSdkMemberInfo == null) {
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
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The manager is notified even when the screen is already finishing. Without a room manager
     * there is no room to leave, so the activity finishes directly.
     */
    private void finishUI() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
        if (!isFinishing()) {
            if (mRoomManager != null) {
                showProgressDialog();
                mRoomManager.exitRoom();
                LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * This only runs for the owner and only while mIsCreatorFirstJoin is set. The flag is cleared
     * only when there is more than one jid, so with a single jid a later call repeats the invite
     * step.
     */
    private void firstInviteMember() {
        if (!TextUtils.equals(mMyJid, mOwner)) {
            return;
        }
        if (mIsCreatorFirstJoin) {
            if (mJids.size() > 1) {
                mPlayerManager.play(R.raw.dududu, true);
                mIsCreatorFirstJoin = false;
            }
            if (TextUtils.isEmpty(mSessionId)) {
                if (mMembersToShowList != null && !mMembersToShowList.isEmpty()) {
                    showMemberSelectActivity();
                } else {
                    addMember();
                }
            } else {
                ArrayList<String> exceptionMembers = new ArrayList<>();
                exceptionMembers.add(mMyJid);
                // Own jid is excluded from selection, so the picker limit is one below the meeting
                // limit. For example, a limit of 9 allows 8 picks.
                int maxSelected = MeetingTools.getVideoMeetingMaxMemberSize() - exceptionMembers.size();
                Intent intent = new Intent(mActivity, mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, maxSelected);
                intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionMembers);
                startActivityForResult(intent, REQUEST_CODE_MEMBER_SELECT);
                // The float window is held back while the member picker is open.
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    /**
     * Returns "" for an empty jid or a member not in the list. When the control info has no name,
     * the staff cache is used.
     */
    private String getDisplayName(String memberJid) {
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

    /**
     * Members with no recorded status count as 0.
     */
    private int getMeetingMemberStatus(String jid) {
        if (mMeetingMembersStatusMap.containsKey(jid)) {
            return mMeetingMembersStatusMap.get(jid);
        }
        return 0;
    }

    /**
     * Keeps the order of mJids.
     */
    private ArrayList<String> getNotAttendMembers() {
        ArrayList<String> notAttendMembers = new ArrayList<>();
        for (String jid : mJids) {
            if (isMemberInMeeting(jid)) {
                continue;
            }
            notAttendMembers.add(jid);
        }
        return notAttendMembers;
    }

    /**
     * Headset is passed as false, so the stored speaker choice is forced onto the route. Only the
     * switch to the earpiece waits 200 ms; the speaker case runs with no delay.
     */
    private void handleDelaySpeakerphone() {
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

    /**
     * Nothing changes unless connected. With a headset, audio goes to the earpiece, but
     * mSpeakerphoneOn is kept and no event is posted, so the earlier choice comes back once the
     * headset is gone.
     */
    private void handleSpeakerphone(boolean isHeadset, boolean change) {
        if (mPPMeetingConnectorState != MeetingTools.PPMeetingConnectorState.CONNECTED) {
            return;
        }
        mPlayerManager.requestAudioFocus();
        if (isHeadset) { //耳机连接的时候禁用扬声器,扬声器关闭状态
            mOperationHandsFree.setSelected(false);
            mPlayerManager.changeToEarphone();
        } else {
            mOperationHandsFree.setSelected(true);
            mOperationHandsFree.setText(change ? R.string.ttf_meeting_speaker : R.string.ttf_meeting_speaker_solid);
            if (change) {
                mPlayerManager.changeToSpeakerphone();
            } else {
                mPlayerManager.changeToEarphone();
            }
            mSpeakerphoneOn = change;
            EventBus.getDefault().post(new UiEvents.AudioMeetingChangeLoudEvent(mSpeakerphoneOn));
        }
    }

    /**
     * Ignored while a headset is connected. The toast names the state being switched to: when the
     * speaker is on, the "off" message shows.
     */
    private void handsFree() {
        mPlayerManager.requestAudioFocus();
        if (mPlayerManager.isHeadsetConnected()) {
            return;
        }
        LogX.customData4AudioVideoMeeting("MeetingOperatePad.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);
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
        mVideoSource.setViewRender(mLocalVideoView.getVideoView());
        updateMemberSDKInfo(mMyJid, "local stream id");
        // Preview starts only when video is enabled; otherwise the view is wired but stays idle.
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
        // Type 14 passes a fixed id in place of mDomain.
        if (mMeetingLocalType == 14) {
            mLanviviaSDK.setToken(mToken, "RTC_APP_ID_PLACEHOLDER");
        } else {
            mLanviviaSDK.setToken(mToken, mDomain);
        }
        LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
        lanviviaSDKConfig.setCloudConfigUrl(mConfigUrl);
        lanviviaSDKConfig.setMaxSurfaceViewCount(8);
        mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mPPFirstFrameListener = new MyPPFirstFrameListener();
        VIDEO_SOURCE_TYPE video_source_type = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE;
        MediaConfig mediaConfig = MeetingTools.initPPMediaConfig(video_source_type, 11);
        mediaConfig.setPublishAudio(mAudioEnable);
        mediaConfig.setPublishVideo(mVideoEnable);
        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        mVideoSource = mLanviviaSDK.createVideoSource(video_source_type, mediaConfig);
        // Both adapters need the room manager before the refresh below.
        mVideoMeetingViewPagerAdapter.setManager(mRoomManager);
        mMemberStatusRecyclerAdapter.setManager(mRoomManager);
        notifyDataSetChanged();
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call initLanviviaSDK()");
        // 日志中不输出令牌明文
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): token ="
                + (TextUtils.isEmpty(mToken) ? "" : "***") + ",domain=" + mDomain + ",type=" + video_source_type);
    }

    /**
     * Max offset is a third of the longer screen side minus the title height. For example, 1920 px
     * with a 150 px title gives 640 - 150 = 490.
     */
    private void initScrollLayout(View view) {
        mScrollLayout = (ScrollLayout) view.findViewById(R.id.scroll_layout);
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
                // Returning false lets the view's own touch handling continue after the intercept
                // flag is set.
                return false;
            }
        });
    }

}
