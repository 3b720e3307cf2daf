/*
 * Pull-to-refresh header for the ptr library's PtrFrameLayout, receiving its UI events as a
 * PtrUIHandler. It adds only an empty full-width LinearLayout whose height is 60 passed through
 * DeviceInfoUtil.dip2px, so it owns no progress view itself. A ProgressBar supplied through
 * setProgressBar is shown when a refresh begins and hidden on completion or reset.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrUIHandler;
import in.srain.cube.views.redpacket.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头
 */

public class RedPacketsDetailPullHeaderView extends FrameLayout implements PtrUIHandler {
    public ProgressBar progressBar;
    public RedPacketsDetailPullHeaderView(Context context) {
        super(context);
        initView(null);
    }

    public RedPacketsDetailPullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RedPacketsDetailPullHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public void initView(AttributeSet attrs) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, DeviceInfoUtil.dip2px(getContext(), 60));
        LinearLayout layout = new LinearLayout(getContext());
        addView(layout, lp);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Until setProgressBar has been called, progressBar is null and the refresh callbacks
        // change nothing.
        if (this.progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (this.progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (this.progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bar is only referenced, not added to this view, so the caller must place it in a layout.
     */
    public void setProgressBar(ProgressBar pBar) {
        this.progressBar = pBar;
    }
}
