package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.MeetingViewSwitchPad;
import com.mivaro.snmessenger.util.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;

/**
 * Video meeting screen. It keeps member, stream and share state, and updates it from EventBus
 * meeting messages and from the SDK room listener.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private static final String TAG = VideoMeetingFragment.class.getSimpleName();

    /**
     * 会议视屏模式切换
     */
    private MeetingViewSwitchPad mMeetingViewSwitchPad;
    /**
     * 会议操作栏，主持人操作
     */
    private MeetingOperatePad mMeetingOperatePad;

    private Activity mActivity;

    // 会议是否已被锁定
    private boolean mIsMeetingLocked;

    private View mShareTipView;

    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;

    private PlayerManager mPlayerManager;

    private ArrayList<String> mJoinedUsers = new ArrayList<>();
    /**
     * Joint host jids, kept in insertion order without duplicates.
     */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();

    private String mMyJid;
    private String mOwner;

    private MeetingInfoEntity mMeetingInfoEntity;
    private VideoContainer mLocalScreenView;
    private MyPPFirstFrameListener mPPFirstFrameListener;

    private String mLocalStreamId;
    private String mCurrentSharedStreamId;
    private String mCurrentShareUserId; // 当前分享用户的userId

    /**
     * Stays true until a user other than this one enters the room.
     */
    private boolean mNobodyEnterRoom = true;

    private Handler mMainHandler = new Handler();
    private String mMeetingId;
    private boolean mWatermark = true;

    /**
     * Meeting messages delivered on the main thread. Most handlers first drop messages whose
     * session id does not match this meeting.
     */
    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingPasswordSettingMessageEvent(LogicEvents.MeetingPasswordSettingMessageEvent event) {
            final MeetingPasswordSettingMessageEntity message = event.getEntity();
            // Messages for other meetings are ignored.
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
                removeMeetingMember(message.getKickId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            final MeetingLockMessageEntity message = event.getEntity();
            if (!TextUtils.equals(message.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                return;
            }

            // 排除自己发送消息
            if (TextUtils.equals(message.getSenderJid(), mMyJid)) {
                return;
            }

            mIsMeetingLocked = message.isLocked();
            showToast(mIsMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            final MeetingMemberStatusChangeMessageEntity message = event.getEntity();

            final String userId = message.getUserId();
            final int status = message.getStatus();

            // The status is stored before the change callback runs, so the callback sees the new
            // value.
            mMeetingMembersStatusMap.put(userId, status);
            onMeetingMemberStatusChange(userId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {
            if (isFinishing()) return;

            switchVideoMode(2);

            if (mMeetingOperatePad != null) {
                mMeetingOperatePad.hidePopUpWindow();
            }

            if (mMeetingViewSwitchPad != null) {
                mMeetingViewSwitchPad.hidePopUpWindow();
            }

            final MeetingScreenShareMessageEntity message = event.getEntity();
            String streamId = message.getStreamId();

            // An empty stream id only switches the mode and closes the popups. The current share
            // fields keep their old values.
            if (!TextUtils.isEmpty(streamId)) { // 其他人开始分享
                mCurrentSharedStreamId = streamId;
                mCurrentShareUserId = message.getSenderJid();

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

            mWatermark = message.isWatermark();

            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            final MeetingTransferMessageEntity message = event.getEntity();

            if (message != null) {
                onOwnerChange(message.getTransferId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only selections started from this fragment are handled. Selections made for other
            // screens are ignored.
            if (!TextUtils.equals(event.getSelectFrom(), VideoMeetingFragment.class.getSimpleName())) {
                return;
            }

            ArrayList<String> inviteList = new ArrayList<>();
            for (SmallStaffBean staffBean : event.getList()) {
                inviteList.add(staffBean.getJid());
            }

            boolean ownerInvite = TextUtils.equals(mMyJid, mOwner);
            if (!inviteList.isEmpty()) {
                // While the meeting is locked, only the owner may invite. Anyone else gets a toast
                // and no request is sent.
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

            // A mute message is acted on only in two cases. The first is when the owner sent it,
            // unless it is a mute-all and this user is a joint host. The second is when a joint
            // host sent it and this user is neither a joint host nor the owner. All other senders
            // are ignored.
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

                // Only the local camera stream's audio is disabled. If that stream has not been
                // published yet, mLocalStreamId is still null here.
                mRoomManager.enableAudio(mLocalStreamId,false);

            } else {

                // Ending a mute does not turn audio back on. It only shows the unmute dialog, so
                // the user decides.
                showFreeTalkUnmuteDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLiveStatusChangedMessageEvent(LogicEvents.MeetingLiveStatusChangedMessageEvent event) {

            final MeetingLiveStatusChangedMessageEntity entity = event.getEntity();
            mMeetingInfoEntity.setLiveStatus(entity.getLiveStatus());
            meetingLiveStatusChanged();
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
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

    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();
    /**
     * Maps a stream id to the trimmed user id that owns it. Local streams map to mMyJid.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();

    private boolean mIsCreatorFirstJoin;

    /**
     * Maps a stream id to the view that renders it. This includes the local screen view once
     * sharing starts.
     */
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();

    /**
     * Audio and video enabled flags for each stream, as reported when the remote stream was added.
     */
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();

    /**
     * Room callbacks from the SDK. Each one is re-posted to the main thread and does nothing once
     * the screen is finishing.
     */
    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {}

        @Override
        public void onPublishState(boolean isScreen, final int code, String msg, final String streamId) {
            // SDK callbacks are posted to mMainHandler. Its no-argument constructor binds it to
            // the looper of the thread that created the fragment, so these maps are changed on the
            // same thread as the MAIN EventBus handlers.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    String userId = mStreamUserMap.get(streamId);
                    LogX.d(TAG, "onPublishState() isScreen = " + isScreen + ",code = " + code + ",msg = " + msg + ", userId = " + userId);

                    // Any non-zero code is treated as a failed publish, and the stream is
                    // reconnected.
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

                    // The SDK may report an id with a suffix after the first "_". Only the part
                    // before it is used as the member's jid, so "abc_2" is treated as "abc". The
                    // same trimming is done in onRoomUserExit and onStreamAdd so all three map to
                    // the same member key.
                    if (dealUserId.contains("_")) {
                        dealUserId = userId.substring(0, userId.indexOf("_"));
                    }

                    // Only someone other than this user counts as an arrival. That stops the
                    // waiting sound and clears the creator-first-join flag. The user's own entry
                    // changes neither.
                    if (!TextUtils.equals(dealUserId, mMyJid)) {
                        mNobodyEnterRoom = false;

                        mPlayerManager.stop();

                        mIsCreatorFirstJoin = false;
                    }

                    // mJoinedUsers holds each trimmed id once, so a repeated enter for the same
                    // member does not change the member count.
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
                            // An exit report is ignored while the member still has a camera stream
                            // id recorded, or when no SDK info exists for it. In either case the
                            // member stays in mJoinedUsers and the count is unchanged.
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

                    // Publish streams are this device's own, so they are mapped to mMyJid. A
                    // screen stream becomes the current share, and any other stream becomes the
                    // local camera stream.
                    if (streamInfo.isPublish()) {
                        // The first owner recorded for a stream id is kept. A later add for the
                        // same id does not overwrite it.
                        if (!mStreamUserMap.containsKey(streamId)) {
                            mStreamUserMap.put(streamId, mMyJid);
                        }

                        if (streamInfo.isScreen()) {
                            mCurrentShareUserId = mMyJid;
                            mCurrentSharedStreamId = streamId;

                            // The local screen view is registered under its stream id, so lookups
                            // by stream id find it the same way as remote views.
                            mStreamContainers.put(streamId, mLocalScreenView);

                            mShareTipView.setVisibility(View.VISIBLE);

                            // Other members are told about the share only after the local screen
                            // stream exists, so the request carries a real stream id.
                            meetingScreenShareReq(streamId);
                        } else {
                            mLocalStreamId = streamId;
                        }

                    } else {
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
                        // The view is subscribed before its audio and video flags and container
                        // are recorded. onStreamAvailable later finds the view through
                        // mStreamContainers.
                        mRoomManager.subscribe(streamId, streamInfo.isScreen(), true, videoView.getVideoView());

                        mVideoMap.put(streamId,streamInfo.isEnableVideo());
                        mAudioMap.put(streamId,streamInfo.isEnableAudio());
                        mStreamContainers.put(streamId, videoView);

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

                    // The local camera stream needs no remote view handling, so it is skipped
                    // here.
                    if (TextUtils.equals(streamId, mLocalStreamId)) {
                        return;
                    }

                    VideoContainer videoContainer = mStreamContainers.get(streamId);
                    if (videoContainer == null) return;

                    if (videoContainer.getVideoView() != null) {
                        videoContainer.getVideoView().setImageViewGone();

                        String userId = mStreamUserMap.get(streamId);

                        updateMemberSDKInfo(userId, streamId);
                    }
                }
            });
        }
    }
}
