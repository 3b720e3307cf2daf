/*
 * Shows one meeting member in a large video tile and switches it among exclusive states: live
 * video, avatar header, connecting, away, audio-only, no-media and subscribe-failed with a retry
 * button. update() builds the name label and then hands off to updateMeetingSdkMemberInfo, which
 * reads the member's control status and SDK stream info to pick a state. Each show* method hides
 * the competing panels and reveals one. The handle* helpers then set the small overlays (mute
 * icon, share label, weak-network icon), so they must run after the show* call, since several
 * show* methods hide those overlays. The retry listener reads the stream ids saved by the last
 * failed subscription.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

public class LargeVideoMeetingMemberStatusView extends RelativeLayout {
    private static final String TAG = VideoMeetingMemberStatusView.class.getSimpleName();
    private View mConnectingLayout;
    private TextView mConnectingText;

    private View mConnectedLayout;
    private IconText mConnectedStatusIcon;
    private TextView mConnectedStatusDescription;

    private View mDisconnectedLayout;
    private IconText mDisconnectStatusIcon;
    private TextView mDisconnectStatusName;

    private LinearLayout mHeaderLayout;
    private CircleView mHeaderView;

    private VideoFrameLayout mVideoView;

    /**
     * Hidden in initView and not changed again in this class.
     */
    private View mHasPrevious;
    private View mHasNext;

    /**
     * Only given a click listener, through setMaskOnClickListener.
     */
    private View mMask;

    private IconText mMuteIcon;
    private IconText mNetStatusIcon;
    private TextView mShareText;
    private Button mRetryButton;

    private TextView mNameView;

    /**
     * Written only by handleNoSubscribedShow when a subscription failed without a reconnect in
     * progress. Read when retry is clicked, so it holds the latest failed stream's owner.
     */
    private String mUserId;
    /**
     * Camera stream id paired with mUserId for the retry callback; null until the first failure.
     */
    private String mNotSubscribedStreamId;

    public LargeVideoMeetingMemberStatusView(Context context) {
        // Delegates so that both constructors inflate the layout and bind views the same way.
        this(context, null);
    }

    public LargeVideoMeetingMemberStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated views to this layout; initView must run after this, or its lookups
        // would find nothing.
        LayoutInflater.from(context).inflate(R.layout.large_video_inmeeting_member_status, this, true);
        initView();
    }

    public LargeVideoMeetingMemberStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.large_video_inmeeting_member_status, this, true);
        initView();
    }

    /**
     * Looks up every child once; sub-views of the connected, disconnected and header panels are
     * searched inside their own container.
     */
    private void initView() {
        mNameView = findViewById(R.id.name);
        mVideoView = findViewById(R.id.videoView1);

        mConnectingLayout = findViewById(R.id.connecting_layout);
        mConnectingText = findViewById(R.id.connecting_text);

        mConnectedLayout = findViewById(R.id.connected_layout);
        mConnectedStatusIcon = mConnectedLayout.findViewById(R.id.status_icon);
        mConnectedStatusDescription = mConnectedLayout.findViewById(R.id.status_description);

        mDisconnectedLayout = findViewById(R.id.disconnected_layout);
        mDisconnectStatusIcon = mDisconnectedLayout.findViewById(R.id.disconnected_icon);
        mDisconnectStatusName = mDisconnectedLayout.findViewById(R.id.disconnected_status_name);

        mHeaderLayout = findViewById(R.id.header_layout);
        mHeaderView = mHeaderLayout.findViewById(R.id.user_header);
        mHasPrevious = findViewById(R.id.has_previous);
        mHasNext = findViewById(R.id.has_next);
        mHasPrevious.setVisibility(GONE);
        mHasNext.setVisibility(GONE);
        mMask = findViewById(R.id.mask);
        mMuteIcon = findViewById(R.id.mute_icon);
        mNetStatusIcon = findViewById(R.id.net_status);
        mShareText = findViewById(R.id.share_text);
        mRetryButton = findViewById(R.id.retry_button);
    }

    private void showCamera(IRoomManager roomManager, VideoMeetingMemberUIInfo videoMeetingMemberUIInfo) {
        // A null info returns early and leaves whatever state was shown before.
        if (videoMeetingMemberUIInfo == null) {
            return;
        }

        mConnectingLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        MeetingSdkMemberInfo meetingSdkMemberInfo = videoMeetingMemberUIInfo.getMeetingSdkMemberInfo();
        // Hands the member's SDK info to the video frame with both flags false, so the frame
        // renders this member's stream.
        mVideoView.showAttendeeVideoUnit(roomManager, meetingSdkMemberInfo, false, false);
    }

    private void showHeader(IRoomManager roomManager, String desc, VideoMeetingMemberUIInfo videoMeetingMemberUIInfo) {
        // The description line is looked up on each call rather than cached; every caller in this
        // class passes "", so it ends up hidden.
        TextView view = mHeaderLayout.findViewById(R.id.header_desc);
        if (TextUtils.isEmpty(desc)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(desc);
        }
        mConnectingLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
        mHeaderLayout.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the video frame's space in the layout while the avatar
        // shows.
        mVideoView.setVisibility(INVISIBLE);
        Drawable emptyDrawable = getContext().getResources().getDrawable(R.drawable.portrait_default);
        Drawable errorDrawable = getContext().getResources().getDrawable(R.drawable.portrait_default);

        // The empty string means "no portrait" and leads to the built-in avatar below when the
        // staff cache has no entry or no portrait id.
        String portraitId = "";
        // videoMeetingMemberUIInfo is not null-checked here; the callers pass info that update()
        // already checked.
        SmallStaffBean user = SmallStaffCache.get(videoMeetingMemberUIInfo.getJid());
        if (user != null) {
            portraitId = user.getPortraitId();
        }

        if (!TextUtils.isEmpty(portraitId)) {
            // Loads a 120x120 thumbnail, using portrait_default both while loading and if the
            // download fails.
            PictureDisplayer.displayPortrait(mHeaderView, portraitId,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, emptyDrawable, errorDrawable, null);
        } else {
            mHeaderView.setImageResource(R.drawable.portrait_douya);
        }
    }

    private void showLeave() {
        mConnectingLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(VISIBLE);
        mDisconnectStatusName.setText(R.string.away);
        mHeaderLayout.setVisibility(GONE);
        mMuteIcon.setVisibility(GONE);
        mShareText.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        // The away icon and text are made visible again because showSubscribeFailed hides them
        // inside the same panel.
        mDisconnectStatusName.setVisibility(VISIBLE);
        mDisconnectStatusIcon.setVisibility(VISIBLE);
        mRetryButton.setVisibility(GONE);
    }

    /**
     * The weak-network icon is the only overlay not touched here, so it keeps its last value.
     */
    private void showConnecting() {
        mConnectingLayout.setVisibility(VISIBLE);
        mConnectingText.setText(R.string.connecting);
        mConnectedLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        mMuteIcon.setVisibility(GONE);
        mShareText.setVisibility(GONE);
        mRetryButton.setVisibility(GONE);
    }


    /**
     * Reuses the connected panel with the no-record glyph and mute text. The share label is left
     * as the caller set it, so a sharing member still shows it.
     */
    private void showNoMedia() {
        mConnectingLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(VISIBLE);
        mConnectedStatusIcon.setText(R.string.ttf_not_record_solid);
        mConnectedStatusDescription.setText(R.string.in_meeting_status_mute);
        mHeaderLayout.setVisibility(GONE);
        mMuteIcon.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        mRetryButton.setVisibility(GONE);
    }

    /**
     * Same panel as showNoMedia, but with the audio glyph and speaking text; the mute icon is
     * hidden because audio is on.
     */
    private void showAudioOnly() {
        mConnectingLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(VISIBLE);
        mConnectedStatusIcon.setText(R.string.ttf_audio_solid);
        mConnectedStatusDescription.setText(R.string.in_speech);
        mHeaderLayout.setVisibility(GONE);
        mMuteIcon.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        mRetryButton.setVisibility(GONE);
    }

    /**
     * Only the retry button remains. The away icon and text are hidden inside the disconnected
     * panel as well, which is why showLeave restores them.
     */
    private void showSubscribeFailed() {
        mConnectingLayout.setVisibility(GONE);
        mConnectedLayout.setVisibility(GONE);
        mDisconnectedLayout.setVisibility(GONE);
        mHeaderLayout.setVisibility(GONE);
        mMuteIcon.setVisibility(GONE);
        mShareText.setVisibility(GONE);
        mVideoView.setVisibility(INVISIBLE);
        mDisconnectStatusName.setVisibility(GONE);
        mDisconnectStatusIcon.setVisibility(GONE);
        mRetryButton.setVisibility(VISIBLE);
    }

    private void updateMeetingSdkMemberInfo(IRoomManager roomManager, VideoMeetingMemberUIInfo videoMeetingMemberUIInfo) {
        MeetingSdkMemberInfo meetingSdkMemberInfo = videoMeetingMemberUIInfo.getMeetingSdkMemberInfo();
        // Missing SDK or control info returns without changing the tile.
        if (meetingSdkMemberInfo == null) {
            return;
        }
        MeetingControlMemberInfo meetingControlMemberInfo = videoMeetingMemberUIInfo.getMeetingControlMemberInfo();
        if (meetingControlMemberInfo == null) {
            return;
        }
        int status = meetingControlMemberInfo.getStatus();
        boolean isActive = meetingControlMemberInfo.isActive();

        // 3 = member online, Integer.MIN_VALUE = member left
        if (status != 3) {
            // Passing null detaches any stream from the video frame before it is hidden. For
            // statuses other than online and left, the status panels stay as they were.
            mVideoView.showAttendeeVideoUnit(roomManager, null, false, false);
            mVideoView.setVisibility(GONE);
            if (status == Integer.MIN_VALUE) {
                showLeave();
            }
            return;
        }

        VideoContainer cameraVideoContainer = meetingSdkMemberInfo.getCameraContainer();
        VideoContainer screenShareVideoContainer = meetingSdkMemberInfo.getWindowShareContainer();
        boolean isAudioEnable = meetingSdkMemberInfo.isAudioEnable();
        boolean isVideoEnable = meetingSdkMemberInfo.isVideoEnable();
        boolean isCameraSubscribed = meetingSdkMemberInfo.isCameraSubscribed();
        boolean isLocalStream = meetingSdkMemberInfo.isLocalStream();
        boolean isNetWeak = meetingSdkMemberInfo.isNetworkWeak();
        boolean isConnecting = meetingSdkMemberInfo.isCameraReconnecting();
        // Compares the member's jid with the logged-in account uid to detect the local user.
        boolean isSelf = TextUtils.equals(videoMeetingMemberUIInfo.getJid(), LoginAccountManager.getAccount().getUid());

        // An active member's camera is shown as the avatar header, except for another member who
        // is also screen sharing. An inactive member's camera is shown as video. Example:
        // inactive, camera container only, subscribed, video off, audio on leads to showCamera,
        // then showAudioOnly, which hides the frame and shows the speaking panel.
        if (isActive) {
            if (screenShareVideoContainer != null && cameraVideoContainer != null) {
                // The local user, while sharing, sees the avatar with the share label rather than
                // their own camera.
                if (isSelf) {
                    showHeader(roomManager, "", videoMeetingMemberUIInfo);
                    handleShareTextShow(true);
                    handleMuteIconShow(isAudioEnable);
                } else {
                    if (isCameraSubscribed) {
                        showCamera(roomManager, videoMeetingMemberUIInfo);
                        handleShareTextShow(true);
                        handleAudioAndVideoShow(isVideoEnable, isAudioEnable);
                        updateNetStatus(isNetWeak);
                    } else {
                        handleNoSubscribedShow(meetingSdkMemberInfo.getJid(), meetingSdkMemberInfo.getCameraStreamId(), isConnecting);

                    }
                }

            } else if (screenShareVideoContainer != null && cameraVideoContainer == null) {
                showHeader(roomManager, "", videoMeetingMemberUIInfo);
                handleShareTextShow(true);
                handleMuteIconShow(isAudioEnable);
                updateNetStatus(isNetWeak);
            } else if (cameraVideoContainer != null) {
                showHeader(roomManager, "", videoMeetingMemberUIInfo);
                handleShareTextShow(false);
                handleMuteIconShow(isAudioEnable);
                updateNetStatus(isNetWeak);
            } else {
                handleShareTextShow(false);
                showConnecting();
            }
        } else {
            if (screenShareVideoContainer != null && cameraVideoContainer != null) {
                if (isCameraSubscribed) {
                    showCamera(roomManager, videoMeetingMemberUIInfo);
                    handleShareTextShow(true);
                    handleAudioAndVideoShow(isVideoEnable, isAudioEnable);
                    updateNetStatus(isNetWeak);
                } else {
                    handleNoSubscribedShow(meetingSdkMemberInfo.getJid(), meetingSdkMemberInfo.getCameraStreamId(), isConnecting);
                }
            } else if (screenShareVideoContainer != null && cameraVideoContainer == null) {
                showHeader(roomManager, "", videoMeetingMemberUIInfo);
                handleShareTextShow(true);
                handleMuteIconShow(isAudioEnable);
                updateNetStatus(isNetWeak);
            } else if (cameraVideoContainer != null) {
                if (isCameraSubscribed) {
                    showCamera(roomManager, videoMeetingMemberUIInfo);
                    handleShareTextShow(false);
                    handleAudioAndVideoShow(isVideoEnable, isAudioEnable);
                    updateNetStatus(isNetWeak);
                } else {
                    handleNoSubscribedShow(meetingSdkMemberInfo.getJid(), meetingSdkMemberInfo.getCameraStreamId(), isConnecting);
                }
            } else if (isLocalStream) {
                showHeader(roomManager, "", videoMeetingMemberUIInfo);
                updateNetStatus(isNetWeak);
            } else {
                showConnecting();
            }
        }

    }

    /**
     * A reconnect in progress shows connecting and keeps the ids from the previous failure.
     * Otherwise the ids are saved for retry before the button appears.
     */
    private void handleNoSubscribedShow(String userId, String notSubscribedStreamId, boolean isConnecting) {
        if (isConnecting) {
            showConnecting();
        } else {
            mUserId = userId;
            mNotSubscribedStreamId = notSubscribedStreamId;
            showSubscribeFailed();
        }
    }

    /**
     * Video off and audio on gives audio-only; both off gives no-media; with video on, only the
     * mute icon changes and the video stays as the caller left it.
     */
    private void handleAudioAndVideoShow(boolean isVideoEnable, boolean isAudioEnable) {
        if (!isVideoEnable && isAudioEnable) {
            showAudioOnly();
        } else if (!isAudioEnable && !isVideoEnable) {
            showNoMedia();
        } else {
            handleMuteIconShow(isAudioEnable);
        }
    }

    private void handleMuteIconShow(boolean isAudioEnable) {
        mMuteIcon.setVisibility(isAudioEnable ? GONE : VISIBLE);
    }

    private void handleShareTextShow(boolean isScreeShare) {
        mShareText.setVisibility(isScreeShare ? VISIBLE : GONE);
    }

    /**
     * Public variant of handleAudioAndVideoShow. When video is on, it also hides the status panels
     * itself and uses showHeader to pick the avatar (true) or the live video (false). It does not
     * touch the retry button.
     */
    public void updateAudioAndVideo(boolean isVideoEnable, boolean isAudioEnable, boolean showHeader) {
        if (!isVideoEnable && isAudioEnable) {
            showAudioOnly();
        } else if (!isAudioEnable && !isVideoEnable) {
            showNoMedia();
        } else {
            mConnectingLayout.setVisibility(GONE);
            mDisconnectedLayout.setVisibility(GONE);
            mConnectedLayout.setVisibility(GONE);
            mVideoView.setVisibility(showHeader ? INVISIBLE : VISIBLE);
            mHeaderLayout.setVisibility(showHeader ? VISIBLE : GONE);
            handleMuteIconShow(isAudioEnable);
        }
    }

    public VideoFrameLayout getVideoView() {
        return mVideoView;
    }

    public void setMaskOnClickListener(OnClickListener listener) {
        mMask.setOnClickListener(listener);
    }

    /**
     * A null listener clears the retry click handler.
     */
    public void setStatusListener(IVideoMeetingStatusListener videoMeetingStatusListener) {
        if (videoMeetingStatusListener == null) {
            mRetryButton.setOnClickListener(null);
        } else {
            mRetryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fields are read at click time, not when the listener is set, so the ids
                    // from the most recent failure are reported.
                    videoMeetingStatusListener.onRetryClickListener(mUserId, mNotSubscribedStreamId);
                }
            });
        }
    }


    public void update(IRoomManager roomManager, VideoMeetingMemberUIInfo videoMeetingMemberUIInfo) {
        // Null inputs or missing control info leave the previous name and state on screen.
        if (roomManager == null || videoMeetingMemberUIInfo == null) {
            return;
        }
        MeetingControlMemberInfo meetingControlMemberInfo = videoMeetingMemberUIInfo.getMeetingControlMemberInfo();
        if (meetingControlMemberInfo == null) {
            return;
        }
        String name = meetingControlMemberInfo.getDisplayName();
        boolean isOwner = meetingControlMemberInfo.isOwner();

        StringBuilder sb = new StringBuilder();
        // Uses the meeting display name first, then the cached staff name. If neither exists the
        // label is empty, apart from any host suffix.
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        } else {
            SmallStaffBean user = SmallStaffCache.get(videoMeetingMemberUIInfo.getJid());
            if (user != null) {
                sb.append(user.getDisplayName());
            }

        }
        if (isOwner) {
            // Example: an owner named N gets the label "N(" + host string + ")".
            sb.append("(" + getResources().getString(R.string.host) + ")");
        }
        mNameView.setText(sb.toString());
        // The name is set before the state logic, so it updates even when the state logic returns
        // early.
        updateMeetingSdkMemberInfo(roomManager, videoMeetingMemberUIInfo);
    }

    public void updateNetStatus(boolean isNetWeak) {
        mNetStatusIcon.setVisibility(isNetWeak ? VISIBLE : GONE);
    }
}
