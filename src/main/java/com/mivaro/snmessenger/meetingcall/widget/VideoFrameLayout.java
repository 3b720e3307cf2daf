/*
 * Hosts one full-size video view for a meeting member and swaps it in and out.
 * showAttendeeVideoUnit picks the member's camera or window-share container and either binds its
 * video view for fullscreen use, with click and gesture handling, or shows it unbound. It then
 * resets the view's scale and position, starts rendering if needed, moves the view out of any
 * previous parent and adds it here as the only child. setVisibility forwards visibility to the
 * surface views of hosted video views.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

public class VideoFrameLayout extends FrameLayout {
    private static final String TAG = VideoFrameLayout.class.getSimpleName();
    private Context mContext;
    private View.OnClickListener mClickListener;//单击监听

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Treats the tag of the first PPMVideoView child as its stream id; returns "" when no video
     * view is hosted.
     */
    private String getCurrentStreamId() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PPMVideoView) {
                return (String) child.getTag();
            }
        }
        return "";
    }

    private void stripSurfaceView(PPMVideoView videoView) {
        ViewParent viewParent = videoView.getParent();
        if (viewParent != null) {
            // Assumes the current parent is a FrameLayout; a view must be removed from its old
            // parent before addView can attach it here.
            FrameLayout parent = (FrameLayout) viewParent;
            parent.removeView(videoView);
        }
    }

    public void addVideoView(View view) {
        this.removeAllViews();
        this.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    // surfaceView防遮挡
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE is not forwarded; VISIBLE and GONE are applied to each hosted surface view as
        // well as to this layout.
        if (visibility != View.INVISIBLE) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof PPMVideoView) {
                    PPMVideoView ppmVideoView = (PPMVideoView) child;
                    if (ppmVideoView.getSurfaceView() != null) {
                        ppmVideoView.getSurfaceView().setVisibility(visibility);
                    }
                }
            }
        }
    }

    public void showAttendeeVideoUnit(IRoomManager roomManager, MeetingSdkMemberInfo meetingSdkMemberInfo,
                                      boolean windowShare, boolean useBindView) {
        // Called with nulls to leave fullscreen: the fullscreen stream id is cleared and the
        // hosted video is removed.
        if (roomManager == null || meetingSdkMemberInfo == null) {//解大字以后
            MeetingTools.setFullscreenStreamId(null);
            removeAllViews();
            return;
        }
        VideoContainer videoContainer;
        String strreamId;
        if (windowShare) {
            videoContainer = meetingSdkMemberInfo.getWindowShareContainer();
            strreamId = meetingSdkMemberInfo.getWindowShareStreamId();
        } else {
            videoContainer = meetingSdkMemberInfo.getCameraContainer();
            strreamId = meetingSdkMemberInfo.getCameraStreamId();
        }
        // No container for the chosen stream means there is nothing to show; only the stream id is
        // logged.
        if (videoContainer == null) {
            LogX.d(TAG, "streamId = " + strreamId);
            return;
        }
        PPMVideoView ppmVideoView = videoContainer.getVideoView();
        if (useBindView) {
            MeetingTools.setFullscreenStreamId(strreamId);
            // mClickListener is read here, so setClickListener must be called before a bound show
            // for taps to reach it.
            ppmVideoView.setOnClickListener(mClickListener);
            GestureViewBinder.bind(mContext, this, ppmVideoView).setFullGroup(true);
        } else {//跟大字一模一样的onBindView
            // Skips re-adding when the same non-empty stream is already hosted; an empty id never
            // matches, so that view is always shown.
            if (!TextUtils.isEmpty(strreamId) && TextUtils.equals(strreamId, getCurrentStreamId())) {// 跟当前展示的流一模一样的话，直接返回
                return;
            }
            ppmVideoView.setOnClickListener(null);
        }
        // Clears any scale or offset left from an earlier display so the view starts at scale 1
        // and position 0,0.
        ppmVideoView.setScaleX(1);
        ppmVideoView.setScaleY(1);
        ppmVideoView.setX(0);
        ppmVideoView.setY(0);
        if (ppmVideoView.getChildCount() < 2) {
            LogX.d(TAG, "videoView.startRender:" + MeetingTools.getFullscreenStreamId());
            // Renders the stream id held by MeetingTools, which the bound path has just set to
            // strreamId.
            ppmVideoView.startRender(MeetingTools.getFullscreenStreamId());
        }

        stripSurfaceView(ppmVideoView);
        addVideoView(ppmVideoView);
        if (useBindView) {
            ppmVideoView.setZOrderMediaOverlay(false);
        } else {
            ppmVideoView.setZOrderMediaOverlay(true);
        }
    }
}
