/*
 * Hosts one local video view and any number of remote link views, and resizes the local view for
 * the chosen link mode. addLocalVideo must run first: addRemoteView refuses views while the layout
 * has no children, and startLink in PK or MATCH mode and stopLink read mLocalVideo. Remote views
 * are kept in mLinkViewList and found again by their String tag. All sizes are computed once at
 * construction from the display metrics.
 */
package com.selterel.streamproxy.linkmic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selterel.streamproxy.config.LinkMicType;
import com.selterel.streamproxy.widget.LzStreamerLayout;
import com.selterel.utils.android.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 连麦PK的容器类
 */

public class LinkMicLayout extends RelativeLayout {

    /**
     * Full display size in pixels, which stopLink uses to restore the local view.
     */
    private int screenHeight, screenWidth;
    /**
     * PK geometry, shared by the local view in PK mode and by default remote layout params.
     */
    private int pkViewHeight, pkViewWidth, pkViewTopMargin;
    private int defaultHeight, defaultWidth;

    private List<View> mLinkViewList = new ArrayList<>();
    private View mLocalVideo;

    /**
     * 添加本地视图
     */
    public boolean addLocalVideo(View view, RelativeLayout.LayoutParams layoutParams) {
        if (view == null) {
            return false;
        }

        mLocalVideo = view;

        // With no params given, the local view fills the whole layout.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        addView(view, layoutParams);

        return true;
    }

    /**
     * 添加远端视图
     */
    public boolean addRemoteView(String tag, View view, RelativeLayout.LayoutParams layoutParams) {
        // A null view, or a layout with no child yet, is rejected before the tag or list is
        // touched.
        if (view == null || getChildCount() == 0) {
            return false;
        }

        if (layoutParams == null) {
            // The default remote slot has the PK size and top margin but is aligned right, so it
            // sits beside a local view on the left.
            layoutParams =  new RelativeLayout.LayoutParams(pkViewWidth, pkViewHeight);
            layoutParams.topMargin = pkViewTopMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // The tag is the key removeRemoteView matches on; with duplicate tags, the first one added
        // is removed first.
        view.setTag(tag);
        mLinkViewList.add(view);
        // localVideo must not null while we add remote view
        if (getChildCount() > 0) {
            addView(view, layoutParams);
        }


        return true;
    }

    /**
     * 移除远端视图
     */
    public boolean removeRemoteView(String tag) {
        for (View view : mLinkViewList) {
            // The tag argument must not be null. Returning right after the removal ends the loop
            // before it goes on over the changed list.
            if (view.getTag() != null && tag.equals(view.getTag())) {
                removeView(view);
                mLinkViewList.remove(view);
                return true;
            }
        }

        return false;
    }

    public LinkMicLayout(Context context) {
        this(context, null);
    }

    public LinkMicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkMicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 180x240 dp is the local view size in MATCH mode.
        defaultHeight = ScreenUtil.getInstance().dip2px(240);
        defaultWidth = ScreenUtil.getInstance().dip2px(180);
        pkViewWidth = screenWidth / 2;
        // Integer math multiplies first: a 1080 px wide screen gives 540 x 960.
        pkViewHeight = (screenWidth * 16 / 18);
        final float scale = getResources().getDisplayMetrics().density;

        // Rounds 98 dp to pixels, so density 3.0 gives (int) 294.5 = 294.
        pkViewTopMargin = (int) (98 * scale + 0.5f);
    }

    public void startLink(LinkMicType linkMicType) {
        if (linkMicType == LinkMicType.PK) {
            // The cast holds because addLocalVideo always attaches the view with RelativeLayout
            // params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideo.getLayoutParams();
            layoutParams.height = pkViewHeight;
            layoutParams.width = pkViewWidth;
            layoutParams.topMargin = pkViewTopMargin;
            mLocalVideo.setLayoutParams(layoutParams);
        } else if (linkMicType == LinkMicType.MATCH) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideo.getLayoutParams();
            // MATCH keeps the current top margin; any other type leaves the local view unchanged.
            layoutParams.height = defaultHeight;
            layoutParams.width = defaultWidth;
            mLocalVideo.setLayoutParams(layoutParams);
        }
    }

    public RelativeLayout.LayoutParams getRemoteLayoutParams() {
        return null;
    }

    public void stopLink() {
        // Remote views are detached from their parent and dropped from mLinkViewList.
        if (mLinkViewList.size() > 0) {
            for (View v : mLinkViewList) {
                if (v.getParent() != null) {
                    ((ViewGroup)v.getParent()).removeView(v);
                }
            }
            mLinkViewList.clear();
        }

        // The local view gets the full display size in pixels and a zero top margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocalVideo.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        layoutParams.topMargin = 0;
        mLocalVideo.setLayoutParams(layoutParams);
    }

    public LzStreamerLayout getStreamerLayout() {
        // Returns null when no local view has been added or it is of another type.
        return mLocalVideo instanceof LzStreamerLayout ? (LzStreamerLayout) mLocalVideo : null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the list is emptied; the child views are not removed here.
        mLinkViewList.clear();
    }
}
