/*
 * Draws a member tile in the in-meeting grid: a name label with a host or co-host suffix, live
 * camera video, a portrait, a connecting caption or a retry button, plus mute/speaking and
 * network-signal icons. update builds the name from control info or the staff cache, then calls
 * updateMeetingSdkMemberInfo. That method picks a display path from the member's status, active
 * flag, the isMuteOpen argument, the camera and window-share containers, and subscription state.
 * The show* helpers set visibility of the main views, and the handle* calls that follow adjust
 * icons and the sharing label on top. mUserId and mNotSubscribedStreamId hold the last plain
 * subscribe failure for the retry listener.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.rastermill.AnimatedImageView;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.tools.IconText;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

/**
 * 会议中成员状态视图
 */
public class VideoMeetingMemberStatusView extends RelativeLayout {

    private static final String TAG = VideoMeetingMemberStatusView.class.getSimpleName();
    private TextView mNameView;
    private VideoFrameLayout mVideoView;
    private View mConnectingLayout;
    private CircleView mHeaderView;
    private LinearLayout mHeaderLayout;
    private View mMask;
    private TextView mConnectingText;
    private IconText mMuteSpeakingIcon;
    private TextView mShareText;
    private IconText mNetStatusIcon;
    private String mUserId;
    /**
     * Set only by handleNoSubscribedShow on a non-reconnecting failure and read when the retry
     * button is clicked; update here never overwrites mUserId.
     */
    private String mNotSubscribedStreamId;
    private Button mRetryButton;
    private AnimatedImageView mMemberSpeaking;

    public VideoMeetingMemberStatusView(Context context) {
        this(context, null);
    }

    public VideoMeetingMemberStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so initView must run after inflation.
        LayoutInflater.from(context).inflate(R.layout.video_inmeeting_member_status, this, true);
        initView();
    }

    public VideoMeetingMemberStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_inmeeting_member_status, this, true);
        initView();
    }

    /**
     * 处理视频的显示内容
     *
     * @param jid
     * @param isCameraContainNull
     * @param audioEnable
     * @param isSpeaking
     */
    private void handleAudioAndVideoShow(String jid, boolean isCameraContainNull, boolean audioEnable,
                                         boolean isSpeaking) {
        // The mute icon is always refreshed, and the portrait replaces the video only when the
        // second argument is false. Callers pass videoEnable there, so a subscribed camera with
        // video disabled ends on the portrait: showCamera first makes the video visible, then
        // showHeader makes it INVISIBLE.
        handleMuteIcon(audioEnable, isSpeaking);
        if (!isCameraContainNull) {
            showHeader(jid);
        }
    }

    /**
     * 处理静音和正在讲话
     *
     * @param audioEnable
     * @param isSpeaking
     */
    private void handleMuteIcon(boolean audioEnable, boolean isSpeaking) {
        // Speaking hides the mic icon and shows the animated drawable; a new FrameSequenceDrawable
        // is created on every call with isSpeaking true.
        if (isSpeaking) {
            //正在讲话显示讲话图片
            mMemberSpeaking.setVisibility(VISIBLE);
            mMuteSpeakingIcon.setVisibility(GONE);
            FrameSequenceDrawable frameSequenceDrawable = new FrameSequenceDrawable(getResources(), R.drawable.speaking);
            mMemberSpeaking.setImageDrawable(frameSequenceDrawable);
        } else {
            // 静音显示静音图标,否则显示正常打开图标
            mMemberSpeaking.setVisibility(GONE);
            mMuteSpeakingIcon.setVisibility(VISIBLE);
            // Both the glyph and the icon's selected state follow audioEnable.
            mMuteSpeakingIcon.setText(audioEnable ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off);
            mMuteSpeakingIcon.setSelected(audioEnable);
        }
    }

    /**
     * 处理没有订阅上信息
     *
     * @param jid
     * @param streamId
     * @param isReconnecting
     */
    private void handleNoSubscribedShow(String jid, String streamId, boolean isReconnecting) {
        // A reconnecting stream only shows the connecting view; a plain failure also records the
        // jid and stream id that the retry listener reports.
        if (isReconnecting) {
            showConnecting();
        } else {
            mUserId = jid;
            mNotSubscribedStreamId = streamId;
            showSubscribeFailed();
        }
    }

    /**
     * 处理正在分享
     *
     * @param isCameraContainNull
     */
    private void handleShareTextShow(boolean isCameraContainNull) {
        // true shows the sharing label; every caller passes true exactly when a window-share
        // container exists.
        mShareText.setVisibility(isCameraContainNull ? VISIBLE : GONE);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mNameView = findViewById(R.id.name);
        mVideoView = findViewById(R.id.videoView1);
        mConnectingLayout = findViewById(R.id.connecting_layout);
        mConnectingText = findViewById(R.id.connecting_text);
        mHeaderLayout = findViewById(R.id.header_layout);
        // The portrait view is looked up inside the header layout rather than the whole tile.
        mHeaderView = mHeaderLayout.findViewById(R.id.user_header);
        mMask = findViewById(R.id.mask);
        mMuteSpeakingIcon = findViewById(R.id.mute_speaking_icon);
        mNetStatusIcon = findViewById(R.id.net_status);
        mShareText = findViewById(R.id.share_text);
        mRetryButton = findViewById(R.id.retry_button);
        mMemberSpeaking = findViewById(R.id.member_speaking);
    }

    /**
     * 显示摄像头数据
     */
    private void showCamera(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo) {
        if (uiInfo == null) {
            return;
        }
        mConnectingLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        final MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
        // The last argument is false here, while the active-member tile passes true.
        mVideoView.showAttendeeVideoUnit(roomManager, meetingSdkMemberInfo, false, false);
    }

    /**
     * 显示重连的view
     */
    private void showConnecting() {
        mConnectingLayout.setVisibility(VISIBLE);
        mConnectingText.setText(R.string.connecting);
        mHeaderLayout.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        mShareText.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
        // The network icon and sharing label are hidden too; the next update's updateNetStatus
        // call can show the icon again.
        mNetStatusIcon.setVisibility(GONE);
    }

    /**
     * 显示头像
     *
     * @param jid
     */
    private void showHeader(String jid) {
        mConnectingLayout.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
        mHeaderLayout.setVisibility(VISIBLE);
        mVideoView.setVisibility(INVISIBLE);
        Drawable defaultDrawable = getContext().getResources().getDrawable(R.drawable.portrait_default);
        Drawable failedDrawable = getContext().getResources().getDrawable(R.drawable.portrait_default);
        SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
        String portraitId = "";
        if (smallStaffBean != null) {
            portraitId = smallStaffBean.getPortraitId();
        }
        if (!TextUtils.isEmpty(portraitId)) {
            PictureDisplayer.displayPortrait(mHeaderView, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failedDrawable, null);
        } else {
            // Without a portrait id the fallback is portrait_douya, not the portrait_default
            // drawables used while loading or on failure.
            mHeaderView.setImageResource(R.drawable.portrait_douya);
        }
    }

    /**
     * 显示重试图标
     */
    private void showSubscribeFailed() {
        mConnectingLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mShareText.setVisibility(GONE);
        // The video view is kept INVISIBLE, not GONE, so the tile layout does not shift while the
        // retry button shows.
        mVideoView.setVisibility(INVISIBLE);
        mRetryButton.setVisibility(VISIBLE);
    }

    /**
     * 更新自定义的类的信息
     *
     * @param roomManager
     * @param uiInfo
     * @param isMuteOpen
     */
    private void updateMeetingSdkMemberInfo(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo, boolean isMuteOpen) {
        // Missing SDK or control info returns without clearing the video unit, so the tile keeps
        // what it showed before.
        MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
        if (meetingSdkMemberInfo == null) {
            return;
        }
        MeetingControlMemberInfo meetingControlMemberInfo = uiInfo.getMeetingControlMemberInfo();
        if (meetingControlMemberInfo == null) {
            return;
        }
        int status = meetingControlMemberInfo.getStatus();
        boolean memberHasVideo = meetingControlMemberInfo.isActive();
        // Any status other than 3 detaches the video unit with null info and hides the video view.
        if (status != 3) {
            mVideoView.showAttendeeVideoUnit(roomManager, null, false, false);
            mVideoView.setVisibility(GONE);
            return;
        }
        VideoContainer cameraVideoContainer = meetingSdkMemberInfo.getCameraContainer();
        VideoContainer windowShareVideoContainer = meetingSdkMemberInfo.getWindowShareContainer();
        boolean audioEnable = meetingSdkMemberInfo.isAudioEnable();
        boolean isSpeaking = meetingSdkMemberInfo.isSpeaking();
        boolean videoEnable = meetingSdkMemberInfo.isVideoEnable();
        boolean isCameraSubscribed = meetingSdkMemberInfo.isCameraSubscribed();
        boolean isLocalStream = meetingSdkMemberInfo.isLocalStream();
        boolean isCameraReconnecting = meetingSdkMemberInfo.isCameraReconnecting();
        final String jid = uiInfo.getJid();
        boolean isOwner = TextUtils.equals(jid, LoginAccountManager.getAccount().getUid());
        int signalStatus = meetingSdkMemberInfo.getSignalStatus();
        // The network icon is refreshed before branching, but showConnecting later in the same
        // call hides it again.
        updateNetStatus(signalStatus);
        // When the member is active and isMuteOpen is true, camera video is bound only for a
        // remote member with both containers and a subscribed camera; every other case shows the
        // portrait, retry or connecting view. Example: active, isMuteOpen true, camera container
        // only → portrait, no sharing label, mute icon updated.
        if (memberHasVideo && isMuteOpen) {
            if (windowShareVideoContainer != null && cameraVideoContainer != null) { //同时存在共享与摄像头数据
                // The local member with both share and camera sees only its own portrait with the
                // sharing label.
                if (isOwner) {
                    showHeader(jid);//显示头像
                    handleShareTextShow(true);
                    handleMuteIcon(audioEnable, isSpeaking);
                } else {
                    if (isCameraSubscribed) {
                        showCamera(roomManager, uiInfo);
                        handleShareTextShow(true);
                        handleAudioAndVideoShow(jid, videoEnable,
                                audioEnable, isSpeaking);
                    } else {
                        // The failure is keyed by the camera stream id even though a share
                        // container exists.
                        handleNoSubscribedShow(meetingSdkMemberInfo.getJid(),
                                meetingSdkMemberInfo.getCameraStreamId(),
                                isCameraReconnecting);
                    }
                }
            } else if (windowShareVideoContainer != null && cameraVideoContainer == null) {//仅有共享
                showHeader(jid);//显示头像
                handleShareTextShow(true);
                handleMuteIcon(audioEnable, isSpeaking);
            } else {
                // In this branch a camera-only member still gets the portrait, not live video.
                if (cameraVideoContainer != null) {//仅有摄像头数据
                    showHeader(jid);
                    handleShareTextShow(false);
                    handleMuteIcon(audioEnable, isSpeaking);
                } else {
                    handleShareTextShow(false);
                    showConnecting();//未获取到数据
                }
            }
        } else {
            // Outside the active-and-muteOpen case, local and remote members are treated alike: a
            // subscribed camera is shown even when a share also exists, with the sharing label on.
            if (windowShareVideoContainer != null && cameraVideoContainer != null) { //同时存在共享与摄像头数据
                if (isCameraSubscribed) {
                    showCamera(roomManager, uiInfo);
                    handleShareTextShow(true);
                    handleAudioAndVideoShow(jid, videoEnable,
                            audioEnable, isSpeaking);
                } else {
                    handleNoSubscribedShow(meetingSdkMemberInfo.getJid(),
                            meetingSdkMemberInfo.getCameraStreamId(),
                            isCameraReconnecting);
                }
            } else if (windowShareVideoContainer != null && cameraVideoContainer == null) {//仅有共享
                showHeader(jid);
                handleShareTextShow(true);
                handleMuteIcon(audioEnable, isSpeaking);
            } else {//仅有摄像头数据
                if (cameraVideoContainer != null) {
                    if (isCameraSubscribed) {
                        showCamera(roomManager, uiInfo);
                        handleShareTextShow(false);
                        handleAudioAndVideoShow(jid, videoEnable,
                                audioEnable, isSpeaking);
                    } else {
                        handleNoSubscribedShow(meetingSdkMemberInfo.getJid(),
                                meetingSdkMemberInfo.getCameraStreamId(),
                                isCameraReconnecting);
                    }
                } else {
                    // With no containers, a local stream still shows the portrait, while a remote
                    // one shows connecting.
                    if (isLocalStream) {
                        showHeader(jid);
                    } else {
                        showConnecting();
                    }
                }
            }
        }
    }

    public VideoFrameLayout getVideoView() {
        return mVideoView;
    }

    /**
     * 设置遮罩点击监听
     *
     * @param listener
     */
    public void setMaskOnClickListener(OnClickListener listener) {
        mMask.setOnClickListener(listener);
    }

    /**
     * 重试的监听
     *
     * @param listener
     */
    public void setStatusListener(final IVideoMeetingStatusListener listener) {
        if (listener == null) {
            mRetryButton.setOnClickListener(null);
        } else {
            mRetryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read at click time, so the ids are those of the most recent
                    // non-reconnecting failure.
                    listener.onRetryClickListener(mUserId, mNotSubscribedStreamId);
                }
            });
        }
    }

    public void update(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo) {
        update(roomManager, uiInfo, false);
    }

    /**
     * 更新音频视频
     *
     * @param isVideoEnable
     * @param audioEnable
     * @param isCameraContainNull
     * @param isSpeaking
     */
    public void updateAudioAndVideo(boolean isVideoEnable, boolean audioEnable, boolean isCameraContainNull, boolean isSpeaking) {
        // Changes visibility without rebinding the video unit. Video off shows the portrait; video
        // on shows the portrait only when isCameraContainNull is true, and the video view
        // otherwise. The retry button is hidden only in the video-off case.
        handleMuteIcon(audioEnable, isSpeaking);
        if (!isVideoEnable) {
            mConnectingLayout.setVisibility(GONE);
            mRetryButton.setVisibility(GONE);
            mHeaderLayout.setVisibility(VISIBLE);
            mVideoView.setVisibility(INVISIBLE);
        } else {
            mConnectingLayout.setVisibility(GONE);
            mVideoView.setVisibility(isCameraContainNull ? INVISIBLE : VISIBLE);
            mHeaderLayout.setVisibility(isCameraContainNull ? VISIBLE : GONE);
        }
    }

    public void update(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo, boolean isMuteOpen) {
        if (roomManager == null || uiInfo == null) {
            return;
        }
        MeetingControlMemberInfo meetingControlMemberInfo = uiInfo.getMeetingControlMemberInfo();
        if (meetingControlMemberInfo == null) {
            return;
        }
        // The name is the control display name, else the staff cache display name, else empty,
        // followed by a host or co-host suffix; host wins when both flags are set. For example,
        // display name D with isOwner true gives D(host text).
        String displayName = meetingControlMemberInfo.getDisplayName();
        boolean isOwner = meetingControlMemberInfo.isOwner();
        boolean isJointHost = meetingControlMemberInfo.isJointHost();
        StringBuilder nameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(displayName)) {
            nameBuilder.append(displayName);
        } else {
            // A missing cache entry leaves only the suffix, or an empty label for a plain member.
            SmallStaffBean smallStaffBean = SmallStaffCache.get(uiInfo.getJid());
            if (smallStaffBean != null) {
                nameBuilder.append(smallStaffBean.getDisplayName());
            }
        }
        if (isOwner) {
            nameBuilder.append("(" + getResources().getString(R.string.host) + ")");
        } else if (isJointHost) {
            nameBuilder.append("(" + getResources().getString(R.string.co_host) + ")");
        }
        // The name is set before the status logic, so it updates even when
        // updateMeetingSdkMemberInfo returns early.
        mNameView.setText(nameBuilder.toString());
        updateMeetingSdkMemberInfo(roomManager, uiInfo, isMuteOpen);
    }

    /**
     * 设置信令的网络状态
     *
     * @param signalStatus
     */
    public void updateNetStatus(int signalStatus) {
        // The icon shows only while the feature flag is enabled. Values other than 0, 1 and 2
        // match no case and leave the icon's visibility, glyph and colour as they were.
        if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
            switch (signalStatus) {
                case 0://网络良好
                    mNetStatusIcon.setVisibility(View.VISIBLE);
                    mNetStatusIcon.setText(R.string.ttf_net_good);
                    mNetStatusIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                    break;
                case 1://网络一般
                    mNetStatusIcon.setVisibility(View.VISIBLE);
                    mNetStatusIcon.setText(R.string.ttf_net_general);
                    mNetStatusIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                    break;
                case 2://网络很差
                    mNetStatusIcon.setVisibility(View.VISIBLE);
                    mNetStatusIcon.setText(R.string.ttf_net_poor);
                    mNetStatusIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                    break;
            }
        } else {
            mNetStatusIcon.setVisibility(GONE);
        }
    }
}
