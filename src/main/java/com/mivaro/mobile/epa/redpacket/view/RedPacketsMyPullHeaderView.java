/*
 * Minimal pull-to-refresh header for the ptr frame: it reserves a blank row 60 dip tall and only
 * shows or hides a progress ImageView supplied from outside, visible from refresh begin until
 * refresh complete or reset.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import in.srain.cube.views.redpacket.ptr.PtrFrameLayout;
import in.srain.cube.views.redpacket.ptr.PtrUIHandler;
import in.srain.cube.views.redpacket.ptr.indicator.PtrIndicator;

public class RedPacketsMyPullHeaderView extends FrameLayout implements PtrUIHandler {
    /**
     * Not created here; it stays null until setProgressBar is called, which is why every callback
     * checks it.
     */
    public ImageView progressBar;

    /**
     * attrs is not used; the added LinearLayout is empty and only gives the header its height,
     * converted from 60 by DeviceInfoUtil.dip2px.
     */
    public void initView(AttributeSet attrs) {
        View indicatorLayout = new LinearLayout(getContext());
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.dip2px(getContext(), 60)));
    }

    public RedPacketsMyPullHeaderView(Context context) {
        super(context);
        initView(null);
    }

    public RedPacketsMyPullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public RedPacketsMyPullHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }



    /**
     * Prepare and position changes need no visual change in this header.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    public void setProgressBar(ImageView progressBar) {
        this.progressBar = progressBar;
    }
}
