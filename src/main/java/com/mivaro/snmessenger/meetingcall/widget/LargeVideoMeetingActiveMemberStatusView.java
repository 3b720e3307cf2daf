/*
 * Shows one meeting member in a large tile, switching between a video frame, a no-video status
 * panel and a subscription-retry panel. Callers push state through update, which picks the panel
 * from the member's control status, SDK media containers, subscription and reconnect flags, and
 * whether the member is the logged-in account. The member jid and the failed stream id are kept so
 * the retry button can pass them to the registered IVideoMeetingStatusListener. Each show method
 * sets the visibility of all three panels, so the last one called decides what is visible.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.tools.IconText;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

public class LargeVideoMeetingActiveMemberStatusView extends RelativeLayout {

    // 视频view
    private VideoFrameLayout mVideoView;

    // 无视频界面
    private LinearLayout mNoVideoLayout;
    private IconText mStatusIcon;
    private TextView mStatusName;

    // 订阅失败界面
    private RelativeLayout mRetryLayout;
    private Button mRetryButton;

    private View mMaskView;

    /**
     * Uid of the logged-in account, read once in the constructor and compared with each member's
     * jid to tell whether the tile shows the local user.
     */
    private String mMyJid;

    /**
     * Jid of the member shown, written by update and by handleSubscribeFailed, and passed to the
     * retry listener.
     */
    private String mUserId;

    /**
     * Stream id whose subscription last failed while not reconnecting; only handleSubscribeFailed
     * writes it, so it is null until the first failure.
     */
    private String mNotSubscribedStreamId;


    public LargeVideoMeetingActiveMemberStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMyJid = LoginAccountManager.getAccount().getUid();
        // The layout is inflated with this view as root, so initView must run afterwards for
        // findViewById to find the children.
        LayoutInflater.from(context).inflate(R.layout.large_video_active_member_status, this, true);
        initView();
    }

    private void initView() {
        mVideoView = findViewById(R.id.videoView);

        mNoVideoLayout = findViewById(R.id.no_video_layout);
        mStatusIcon = mNoVideoLayout.findViewById(R.id.status_icon);
        mStatusName = mNoVideoLayout.findViewById(R.id.status_name);

        mRetryLayout = findViewById(R.id.retry_layout);
        mRetryButton = mRetryLayout.findViewById(R.id.retry_button);

        mMaskView = findViewById(R.id.mask);
    }

    public void setMaskOnClickListener(View.OnClickListener listener) {
        mMaskView.setOnClickListener(listener);
    }

    public void setStatusListener(IVideoMeetingStatusListener listener) {
        if (listener == null) {
            // A null listener removes the retry action entirely.
            mRetryButton.setOnClickListener(null);
        } else {
            // The ids are read when the button is pressed, not when the listener is set, so the
            // retry reports whatever was stored last.
            mRetryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRetryClickListener(mUserId, mNotSubscribedStreamId);
                }
            });
        }
    }

    /**
     * One listener serves the no-video panel, the retry panel and the video frame, so a tap on the
     * tile is reported whichever panel is showing.
     */
    public void setStatusViewClickListener(View.OnClickListener listener) {
        mNoVideoLayout.setOnClickListener(listener);
        mRetryLayout.setOnClickListener(listener);
        mVideoView.setClickListener(listener);
    }

    /**
     * Does nothing when the engine, the UI info or its control info is null, leaving the current
     * panel unchanged.
     */
    public void update(IRoomManager engine, VideoMeetingMemberUIInfo memberUIInfo) {
        if (engine == null || memberUIInfo == null) {
            return;
        }

        MeetingControlMemberInfo memberInfo = memberUIInfo.getMeetingControlMemberInfo();
        if (memberInfo == null) {
            return;
        }

        if (!TextUtils.equals(mUserId, memberUIInfo.getJid())) {
            mUserId = memberUIInfo.getJid();
        }

        updateMeetingSdkMemberInfo(engine, memberUIInfo);
    }

    private void updateMeetingSdkMemberInfo(IRoomManager engine, VideoMeetingMemberUIInfo memberUIInfo) {
        // 当在MeetingControlMemberInfo状态无效时，被移除或者不在会议中，解除渲染即可
        MeetingControlMemberInfo memberInfo = memberUIInfo.getMeetingControlMemberInfo();
        int state = memberInfo.getStatus();

        MeetingSdkMemberInfo sdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

        // 仅当状态为3且有SDK成员信息时渲染
        if (sdkMemberInfo != null && state == 3) {
            VideoContainer cameraContainer = sdkMemberInfo.getCameraContainer();
            VideoContainer windowShareContainer = sdkMemberInfo.getWindowShareContainer();
            boolean isCameraSubscribed = sdkMemberInfo.isCameraSubscribed();
            boolean isWindowShareSubscribed = sdkMemberInfo.isSharedSubscribed();
            boolean isAudioEnable = sdkMemberInfo.isAudioEnable();
            boolean isVideoEnable = sdkMemberInfo.isVideoEnable();
            boolean isCameraReconnecting = sdkMemberInfo.isCameraReconnecting();
            boolean isWindowShareReconnecting = sdkMemberInfo.isSharedReconnecting();

            // For the local user only the camera is used and its subscription flag is not checked;
            // for other members a window share takes priority over the camera.
            if (TextUtils.equals(mMyJid, memberUIInfo.getJid())) {
                if (cameraContainer != null) {
                    showCamera(engine, memberUIInfo);
                    // Runs after showCamera and may replace the video with a status panel; for
                    // example video off with audio on gives the audio-only panel.
                    handleAudioAndVideoShow(isVideoEnable, isAudioEnable);
                }
            } else {
                if (windowShareContainer != null) {
                    if (isWindowShareSubscribed) {
                        showWindowShare(engine, memberUIInfo);
                    } else {
                        // An unsubscribed share shows connecting while reconnecting, otherwise the
                        // retry panel for the share stream id.
                        handleSubscribeFailed(sdkMemberInfo.getJid(), sdkMemberInfo.getWindowShareStreamId(), isWindowShareReconnecting);
                    }
                } else if (cameraContainer != null) {
                    if (isCameraSubscribed) {
                        showCamera(engine, memberUIInfo);
                        handleAudioAndVideoShow(isVideoEnable, isAudioEnable);
                    } else {
                        handleSubscribeFailed(sdkMemberInfo.getJid(), sdkMemberInfo.getCameraStreamId(), isCameraReconnecting);
                    }
                } else if (memberInfo.isSdkJoined()) {
                    // With neither container present, connecting is shown only if the member has
                    // joined the SDK; otherwise the previous panel stays as it was.
                    showConnecting();
                }
            }
        } else {
            // Null member info detaches the frame before it is hidden; any status other than the
            // left one leaves the no-video and retry panels untouched.
            mVideoView.showAttendeeVideoUnit(engine, null, false, true);
            mVideoView.setVisibility(GONE);

            // Integer.MIN_VALUE 表示已离开
            if (state == Integer.MIN_VALUE) {
                showLeave();
            }
        }
    }

    private void showLeave() {
        mRetryLayout.setVisibility(GONE);
        mNoVideoLayout.setVisibility(VISIBLE);
        mStatusIcon.setVisibility(GONE);
        mStatusName.setText(R.string.away);
        mVideoView.setVisibility(INVISIBLE);
    }

    /**
     * Unlike the no-video panels, which make the frame INVISIBLE, this makes it GONE, so it gives
     * up its layout space.
     */
    private void showSubscribeFailed() {
        mNoVideoLayout.setVisibility(GONE);
        mRetryLayout.setVisibility(VISIBLE);
        mVideoView.setVisibility(GONE);
    }

    private void showConnecting() {
        mRetryLayout.setVisibility(GONE);
        mNoVideoLayout.setVisibility(VISIBLE);
        mStatusIcon.setVisibility(GONE);
        mStatusName.setText(R.string.connecting);
        mVideoView.setVisibility(INVISIBLE);
    }

    private void showCamera(IRoomManager engine, VideoMeetingMemberUIInfo memberUIInfo) {
        mNoVideoLayout.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        MeetingSdkMemberInfo sdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();
        // The third argument is false here and true in showWindowShare, the only difference
        // between the two calls.
        mVideoView.showAttendeeVideoUnit(engine, sdkMemberInfo, false, true);
    }

    private void showWindowShare(IRoomManager engine, VideoMeetingMemberUIInfo memberUIInfo) {
        mNoVideoLayout.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        MeetingSdkMemberInfo sdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();
        mVideoView.showAttendeeVideoUnit(engine, sdkMemberInfo, true, true);
    }

    /**
     * Used when both audio and video are off: the not-recording icon with the muted label.
     */
    private void showNoMedia() {
        mRetryLayout.setVisibility(GONE);
        mNoVideoLayout.setVisibility(VISIBLE);
        mStatusIcon.setVisibility(VISIBLE);
        mStatusIcon.setText(R.string.ttf_not_record_solid);
        mStatusName.setText(R.string.in_meeting_status_mute);
        mVideoView.setVisibility(INVISIBLE);
    }

    private void showAudioOnly() {
        mRetryLayout.setVisibility(GONE);
        mNoVideoLayout.setVisibility(VISIBLE);
        mStatusIcon.setVisibility(VISIBLE);
        mStatusIcon.setText(R.string.ttf_audio_solid);
        mStatusName.setText(R.string.in_speech);
        mVideoView.setVisibility(INVISIBLE);
    }

    /**
     * When video is enabled neither branch runs, so the camera frame set by showCamera stays
     * visible.
     */
    private void handleAudioAndVideoShow(boolean isVideoEnable, boolean isAudioEnable) {
        if (!isVideoEnable && isAudioEnable) {
            showAudioOnly();
        } else if (!isAudioEnable && !isVideoEnable) {
            showNoMedia();
        }
    }

    /**
     * While reconnecting the stored ids are kept; otherwise they are replaced, so a failed camera
     * stream makes the retry button report the camera stream id and this member's jid.
     */
    private void handleSubscribeFailed(String jid, String streamId, boolean isReconnecting) {
        if (isReconnecting) {
            showConnecting();
        } else {
            mNotSubscribedStreamId = streamId;
            mUserId = jid;
            showSubscribeFailed();
        }
    }

    /**
     * Returns the inner frame that renders the member's stream.
     */
    public VideoFrameLayout getVideoView() {
        return mVideoView;
    }

}
