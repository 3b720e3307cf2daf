/*
 * Renders one meeting member's tile in the active-speaker layout, choosing between live video, a
 * portrait with a status caption, and a retry panel. update checks the view mode, null inputs and
 * control info, records the member id, and then hands off to updateMeetingSdkMemberInfo. That
 * method picks a display path from the SDK stream containers and subscription flags. Each show*
 * helper sets the visibility of the video, no-video and retry layouts, and loadHeadImage fills the
 * portrait from the staff cache. mUserId and mNotSubscribedStreamId persist between calls so the
 * retry button listener can report which stream failed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

/**
 * 会议中功能实现
 */
public class VideoMeetingActiveMemberStatusView extends RelativeLayout {

    private VideoFrameLayout mVideoView;
    private CircleView mStatusIcon;
    private TextView mStatusName;
    private LinearLayout mNoVideoLayout;
    /**
     * Current account uid, read once at construction; it tells the local member's tile apart from
     * remote ones.
     */
    private String mMyJid;
    private RelativeLayout mRetryLayout;
    private Button mRetryButton;
    /**
     * Stored together with mUserId on a non-reconnecting subscribe failure; the retry listener
     * passes both, so they reflect the last such failure.
     */
    private String mNotSubscribedStreamId;
    private String mUserId;
    private View mMaskView;
    /**
     * When true, showWindowShare returns at once and the tile keeps whatever it showed before.
     */
    private boolean mIsFullscreenFragmentShow;
    private Context mContext;
    /**
     * update runs only while this equals 2; setting any other value through setMeetingViewMode
     * freezes the tile in its current state.
     */
    private int mMeetingViewMode = 2;

    public VideoMeetingActiveMemberStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mMyJid = LoginAccountManager.getAccount().getUid();
        // The layout is attached to this view, so initView's findViewById lookups must run after
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.video_active_member_status, this, true);
        initView();
    }

    /**
     * 处理订阅结果
     */
    private void handleSubscribeFailed(String jid, String notSubscribedStreamId, boolean needShowReconnect) {
        // A reconnecting stream shows the connecting caption without saving ids; only a plain
        // failure records the jid and stream id for the retry button.
        if (needShowReconnect) {
            showConnecting();
        } else {
            mNotSubscribedStreamId = notSubscribedStreamId;
            mUserId = jid;
            showSubscribeFailed();
        }
    }

    /**
     * 是否显示画面关闭状态
     */
    private void handleVideoShow(boolean videoEnable) {
        // Only the disabled case changes the UI; when video is enabled, the caller's showCamera
        // has already set up the video view.
        if (!videoEnable) {
            showNoMedia();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mVideoView = findViewById(R.id.videoView);
        mNoVideoLayout = findViewById(R.id.no_video_layout);
        mStatusIcon = findViewById(R.id.status_icon);
        mStatusName = findViewById(R.id.status_name);
        mRetryLayout = findViewById(R.id.retry_layout);
        mRetryButton = findViewById(R.id.retry_button);
        mMaskView = findViewById(R.id.mask);
    }

    /**
     * 加载头像
     */
    private void loadHeadImage() {
        // Looks up mUserId, so update must have set it first; a missing cache entry or an empty
        // portrait id falls back to the default portrait drawable.
        SmallStaffBean staffSmallCache = SmallStaffCache.get(mUserId);
        String portraitId = "";
        if (staffSmallCache != null) {
            portraitId = staffSmallCache.getPortraitId();
        }
        if (!(TextUtils.isEmpty(portraitId))) {
            Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failedDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mStatusIcon, portraitId, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, failedDrawable, null);
        } else {
            mStatusIcon.setImageResource(R.drawable.portrait_default);
        }
    }

    /**
     * 摄像头打开
     */
    private void showCamera(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo) {
        // Returns without touching visibility when video is off; callers follow with
        // handleVideoShow, which switches to the camera-off screen.
        if (!uiInfo.getMeetingSdkMemberInfo().isVideoEnable()) {
            return;
        }
        mNoVideoLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
        // The third argument false marks a camera unit, while showWindowShare passes true for the
        // shared window.
        mVideoView.showAttendeeVideoUnit(roomManager, meetingSdkMemberInfo, false, true);
    }

    /**
     * 重新链接
     */
    private void showConnecting() {
        mRetryLayout.setVisibility(View.GONE);
        mNoVideoLayout.setVisibility(View.VISIBLE);
        mStatusIcon.setVisibility(View.VISIBLE);
        mStatusName.setText(R.string.connecting);
        // INVISIBLE keeps the video view's layout space, whereas showSubscribeFailed uses GONE.
        mVideoView.setVisibility(View.INVISIBLE);
        loadHeadImage();
    }

    /**
     * 关闭摄像头
     */
    private void showNoMedia() {
        mRetryLayout.setVisibility(View.GONE);
        mNoVideoLayout.setVisibility(View.VISIBLE);
        mStatusIcon.setVisibility(View.VISIBLE);
        mStatusName.setText(R.string.camera_is_off);
        mVideoView.setVisibility(View.INVISIBLE);
        loadHeadImage();
    }

    /**
     * 订阅失败重试
     */
    private void showSubscribeFailed() {
        mNoVideoLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }

    /**
     * 打开桌面分享
     */
    private void showWindowShare(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo) {
        if (mIsFullscreenFragmentShow) {
            return;
        }
        mNoVideoLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
        mVideoView.showAttendeeVideoUnit(roomManager, meetingSdkMemberInfo, true, true);
    }

    /**
     * Chooses the tile content. If there is no SDK info or the status is not 3, the video unit is
     * cleared and hidden. The local member only looks at the camera, with no subscription check.
     * For other members a window-share container takes precedence over the camera. Example: a
     * remote member with both containers, isSharedSubscribed false and isSharedReconnecting false
     * gets the retry panel keyed by the share stream id.
     */
    private void updateMeetingSdkMemberInfo(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo, boolean isFullScreen) {
        int status = uiInfo.getMeetingControlMemberInfo().getStatus();
        MeetingSdkMemberInfo meetingSdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
        if (meetingSdkMemberInfo == null || status != 3) {
            // Passing null member info detaches any previously bound video unit before the view is
            // hidden.
            mVideoView.showAttendeeVideoUnit(roomManager, null, false, true);
            mVideoView.setVisibility(View.GONE);
            return;
        }

        VideoContainer cameraVideoContainer = meetingSdkMemberInfo.getCameraContainer();
        VideoContainer windowShareVideoContainer = meetingSdkMemberInfo.getWindowShareContainer();
        boolean isCameraSubscribed = meetingSdkMemberInfo.isCameraSubscribed();
        boolean isSharedSubscribed = meetingSdkMemberInfo.isSharedSubscribed();
        boolean isVideoEnable = meetingSdkMemberInfo.isVideoEnable();
        boolean isCameraReconnect = meetingSdkMemberInfo.isCameraReconnecting();
        boolean isSharedReconnect = meetingSdkMemberInfo.isSharedReconnecting();
        // 自己的处理方式
        if (TextUtils.equals(mMyJid, uiInfo.getJid())) {
            if (cameraVideoContainer != null) {
                // In full screen, showCamera is skipped and the video view keeps its current
                // state, but a disabled camera still switches the tile to the camera-off screen.
                if (!isFullScreen) {
                    showCamera(roomManager, uiInfo);
                }
                handleVideoShow(isVideoEnable);
            }
        } else if (windowShareVideoContainer != null) {
            if (isSharedSubscribed) {
                showWindowShare(roomManager, uiInfo);
            } else {
                handleSubscribeFailed(meetingSdkMemberInfo.getJid(),
                        meetingSdkMemberInfo.getWindowShareStreamId(),
                        isSharedReconnect);
            }
        } else {
            if (cameraVideoContainer != null) {
                if (isCameraSubscribed) {
                    if (!isFullScreen) {
                        showCamera(roomManager, uiInfo);
                    }
                    handleVideoShow(isVideoEnable);
                } else {
                    handleSubscribeFailed(meetingSdkMemberInfo.getJid(),
                            meetingSdkMemberInfo.getCameraStreamId(),
                            isCameraReconnect);
                }
            } else {
                // With no container at all, only the portrait is reloaded; layout visibility stays
                // as the previous call left it.
                loadHeadImage();
            }
        }
    }

    /**
     * 获取videoview
     */
    public VideoFrameLayout getVideoView(){
        return mVideoView;
    }
    public void setIsFullscreenFragmentShow(boolean isFullscreenFragmentShow) {
        mIsFullscreenFragmentShow = isFullscreenFragmentShow;
    }

    /**
     * 设置遮罩点击监听
     */
    public void setMaskOnClickListener(OnClickListener onClickListener) {
        mMaskView.setOnClickListener(onClickListener);
    }

    public void setMeetingViewMode(int mode) {
        mMeetingViewMode = mode;
    }

    /**
     * 设置重连监听
     */
    public void setStatusListener(final IVideoMeetingStatusListener listener) {
        if (listener == null) {
            mRetryButton.setOnClickListener(null);
        } else {
            mRetryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read at click time, so the ids are those of the most recent
                    // failure or update, not those present when the listener was set.
                    listener.onRetryClickListener(mUserId, mNotSubscribedStreamId);
                }
            });
        }
    }

    /**
     * 设置状态视图点击监听
     */
    public void setStatusViewClickListener(OnClickListener listener) {
        mNoVideoLayout.setOnClickListener(listener);
        mRetryLayout.setOnClickListener(listener);
        // All three areas forward to the same listener, so a tap anywhere on the tile is handled
        // the same way.
        mVideoView.setClickListener(listener);
    }

    public void update(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo) {
        update(roomManager, uiInfo, false);
    }

    public void update(IRoomManager roomManager, final VideoMeetingMemberUIInfo uiInfo, boolean isFullScreen) {
        if (mMeetingViewMode != 2) {
            return;
        }
        if (roomManager == null || uiInfo == null) {
            return;
        }
        if (uiInfo.getMeetingControlMemberInfo() == null) {
            return;
        }
        // Keeps mUserId in step with the displayed member so loadHeadImage and the retry listener
        // use the current jid.
        if (!TextUtils.equals(mUserId, uiInfo.getJid())) {
            mUserId = uiInfo.getJid();
        }
        updateMeetingSdkMemberInfo(roomManager, uiInfo, isFullScreen);
    }
}
