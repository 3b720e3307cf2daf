package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;
import java.util.HashMap;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.widget.VideoContainer;

/**
 * Fragment for one video meeting. SDK room callbacks come in through the inner listener classes,
 * and every one that touches views or fields is posted to mMainHandler first.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private static final String TAG = VideoMeetingFragment.class.getSimpleName();
    private Activity mActivity;
    private String mActiveJid;
    private String mMyJid;
    private String mCurrentFullscreenJid;
    private String mCurrentShareUserId;
    private String mCurrentSharedStreamId;

    /**
     * 成员 jid 对应的界面信息
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    /**
     * pp音频开关
     */
    private boolean mAudioEnable = true;
    /**
     * pp视频开关
     */
    private boolean mVideoEnable = true;
    //本地发送方流
    private String mLocalStreamId;
    private IVideoSource mVideoSource;
    /**
     * pp视频Menger
     */
    private IRoomManager mRoomManager;
    private String mMeetingId;
    // pp streamId - userId
    private HashMap<String, String> mStreamUserMap = new HashMap<>();

    /**
     * streamId对应的容器
     */
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    /**
     * 对应streamId，是否有音频
     */
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    /**
     * 对应streamId，是否有视频
     */
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();

    private TextView mSignalStatus;

    private IconText mSignalIcon;

    private RelativeLayout mOperationTopView;

    private VideoMeetingActiveMemberStatusView mMeetingVideoView;

    // 是否无人进入过房间
    private boolean mNobodyEnterRoom = true;

    private boolean isMeetingNetPoor = false;

    /**
     * 是否开启扬声器
     */
    private boolean mSpeakerphoneOn = true;

    private boolean mIsJoinNewMeeting;//创建会议或者加入新的会议

    /**
     * Created with the looper of the thread that builds the fragment, so posted callbacks run on
     * that thread one at a time.
     */
    private Handler mMainHandler = new Handler();

    private boolean mIsMemberJoinPrompt = false;

    private boolean mWatermark = true;

    /**
     * Only the values 0, 1 and 2 are tested. In 2 the top bar toggles and a member click updates
     * mMeetingVideoView in place; in 0 or 1 a member click opens the fullscreen fragment.
     */
    private int mMeetingViewMode = 2;

    public class VideoViewClickListener implements View.OnClickListener {
        private VideoViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            // 只有在视图模式 2 下才切换顶部操作栏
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

    public class PPMVideoViewClickListener implements MeetingCallMemberRecyclerAdapter.MeetingCallMemberCallBack {
        private PPMVideoViewClickListener() {
        }

        /**
         * 点击一个成员的视频，设置该成员为active，并按当前视图模式刷新页面
         */
        @Override
        public void onPPMVideoViewClick(View view, VideoMeetingMemberUIInfo curUIInfo, int activePosition) {
            if (view == null || curUIInfo == null) {
                return;
            }

            // 判断
            if (TextUtils.equals(mActiveJid, curUIInfo.getJid()) && mMeetingViewMode == 2) {
                return;
            }

            //上一个active成员位置和新的页面上的active成员
            VideoMeetingMemberUIInfo previousUIInfo = mUIInfoHashList.get(mActiveJid);
            // The old row's position is taken while mActiveJid still names the previous member, so
            // both the old and new rows can be refreshed below.
            int activePos = mUIInfoHashList.indexOf(previousUIInfo);
            // If no member is currently active, the click is ignored and the new member does not
            // become active.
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

            // Both rows are redrawn: the new active one and the one that lost the active flag.
            notifyItemChanged(activePosition);
            notifyItemChanged(activePos);
            refreshFullscreenIcon();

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
     * Receives stream events from the room SDK. Each handler maps streamId to a user through
     * mStreamUserMap, and returns early if the activity is finishing.
     */
    public class MyRoomListener implements IRoomListener {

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
                    if (mRoomManager == null) {
                        return;
                    }
                    // Null when the stream is not in mStreamUserMap. The lookups below then find
                    // no member and return.
                    final String userId = mStreamUserMap.get(streamId);
                    switch (statusType) {
                        case 1:

                            // Own-signal display is gated by a feature switch. Only reports for
                            // mMyJid's stream change the signal icon and text; values other than
                            // 0, 1 and 2 leave them unchanged.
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

                            // The return here ends the whole runnable, which is the same as the
                            // break, since nothing follows the switch.
                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                                if (TextUtils.isEmpty(userId)) {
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
                                    // An unchanged signal level causes no list refresh.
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
                            // Speaking reports other than 1 or 0 leave the flag as it was, but
                            // still refresh the mute icon and the row.
                            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(userId);
                            if (uiInfo == null) {
                                return;
                            }
                            MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                            if (sdkMemberInfo == null) {
                                return;
                            }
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
                    // Only remote streams are handled. The local stream's container is never
                    // touched here.
                    if (TextUtils.equals(streamId, mLocalStreamId)) {
                        return;
                    }
                    VideoContainer videoContainer = mStreamContainers.get(streamId);
                    if (videoContainer == null) {
                        return;
                    }
                    // Clears the rendered flag, so this stream's view no longer counts as having
                    // shown its first frame.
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

                    // Local updates apply only when the stream belongs to mMyJid and no float
                    // window is showing. They never enter the remote caches below.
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
                    // The caches are written before updateAudioAndVideo, so a repeat of the same
                    // state is dropped next time.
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

                    // Code 0 means subscribed; any other code means not subscribed. A stream
                    // counts as the shared screen only if it equals mCurrentSharedStreamId; every
                    // other stream is treated as the camera.
                    if (code == 0) {
                        // When the camera and the shared stream are both already subscribed,
                        // another success report changes nothing.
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
                            // On failure the reconnecting flag is cleared as well as the
                            // subscribed flag, so the member's row is left in the not-subscribed
                            // state.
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
    }


    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {
        }

        @Override
        public void onRoomCreateSuccess(final String roomId) {
            // The room id travels in obj with what = 804 on mHandler, not on mMainHandler.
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
                    // The local video source is published only after the join succeeds, and only
                    // then is the state moved to CONNECTED.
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
                    // The suggest dialog appears only if someone entered the room and this was not
                    // a new meeting. The activity is finished in every case.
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
                    // Only this error code moves the state to FAILURE. Every other code is only
                    // logged.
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

    public class MyPPFirstFrameListener implements OnFirstFrameListener {
        private MyPPFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(String streamId) {
        }
    }
}
