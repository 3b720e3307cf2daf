/*
 * Provides the footer row that PullUpListView shows: a hint text and a progress indicator inside a
 * content view whose bottom margin holds the pull distance. setState shows the hint in the normal
 * and ready states and only the progress bar while loading. When isEnd is set, both hint states
 * show footerText, or a default end string if footerText is null. hide and show collapse or
 * restore the content height without changing the margin.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;

public class PullUpListViewFooter extends LinearLayout {
    /**
     * Values accepted by setState; any other value leaves both the hint and the progress bar
     * hidden.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public Context context;
    public View contentView;
    public View progressBar;
    public TextView hintView;
    public String footerText;
    /*列表是否到底了*/
    public boolean isEnd;

    public PullUpListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public PullUpListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullUpListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout params are set explicitly after addView.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.redpackets_pullup_listview_footer, null);
        addView(moreView);

        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // The margin and height methods cast contentView's layout params to
        // LinearLayout.LayoutParams, so footer_content must sit in a LinearLayout or those casts
        // throw.
        contentView = moreView.findViewById(R.id.footer_content);
        progressBar = moreView.findViewById(R.id.footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.footer_hint_textview);
    }

    public void setState(int state) {
        // Everything is hidden first, so each branch only turns on what its state needs.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {//放手开始
            hintView.setVisibility(View.VISIBLE);
            // At the end of the list, the ready state shows the end text instead of the release
            // prompt.
            if (isEnd) {
                if (footerText == null) {
                    hintView.setText(R.string.footer_hint_end);
                } else {
                    hintView.setText(footerText);
                }
            } else {
                hintView.setText(R.string.footer_hint_ready);
            }
        } else if (state == STATE_LOADING) {//正在加载
            progressBar.setVisibility(View.VISIBLE);
        } else if (state == STATE_NORMAL) {
            hintView.setVisibility(View.VISIBLE);
            if (isEnd) {
                if (footerText == null) {
                    hintView.setText(R.string.footer_hint_end);
                } else {
                    hintView.setText(footerText);
                }
            } else {
                hintView.setText(R.string.footer_hint_normal);
            }
        }
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setBgColor(int resId) {
        this.setBackgroundResource(resId);
    }

    public void setFooterText(String msg) {
        this.footerText = msg;
    }

    public void setLabelColor(int resId) {
        // resId must name a color resource, because it is resolved through getColor.
        this.hintView.setTextColor(this.getResources().getColor(resId));
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored. For example, a drag that would push the margin to -10
        // leaves the previous margin unchanged.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Collapsing to zero height keeps the footer in the list but takes no space; the bottom
        // margin is left untouched.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
