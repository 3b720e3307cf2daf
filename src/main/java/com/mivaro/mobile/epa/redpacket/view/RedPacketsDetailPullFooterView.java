/*
 * Footer row for a pull-up list. It inflates a layout holding a content area, a progress view and
 * a hint text, and lets callers collapse or expand that content area, set its bottom margin, and
 * set the hint by state constant or directly. Height and margin changes go through contentView's
 * LayoutParams cast to LinearLayout.LayoutParams, so contentView must sit in a LinearLayout.
 * initView, which every constructor runs, must have filled the view fields.
 */
package com.mivaro.mobile.epa.redpacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;

public class RedPacketsDetailPullFooterView extends LinearLayout {

    public Context context;
    public boolean isEnd;
    public String footerText;
    public TextView hintTextView;
    public View progressBar;
    public View contentView;
    /**
     * State codes accepted by setState.
     */
    public static final int STATE_AUTH_FLAG = 0;
    public static final int STATE_ING = 1;
    public static final int STATE_OVER = 2;
    public static final int STATE_RETURN = 3;

    public void setFooterText(String text) {
        this.footerText = text;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public RedPacketsDetailPullFooterView(Context context) {
        super(context);
        initView(context);
    }

    public RedPacketsDetailPullFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context); // 带2个参数的构造函数是layout布局文件的解析过程，会调用这个函数。
    }

    public RedPacketsDetailPullFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so its own root layout params are not applied.
        // The next lines add it and then give it full width (-1) and content height (-2).
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.group_redpackets_pullup_list_footer, null);
        this.addView(view);
        view.setLayoutParams(new LayoutParams(-1, -2));

        this.contentView = view.findViewById(R.id.footer_content);
        this.progressBar = view.findViewById(R.id.footer_progressbar);
        this.hintTextView = (TextView) view.findViewById(R.id.footer_hint_textview);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * A zero height collapses the content area while the view stays attached. show reverts this to
     * WRAP_CONTENT.
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * Despite the parameter name, this takes a resource id that is passed to
     * setBackgroundResource, not a colour value.
     */
    public void setBgColor(int pBgColor) {
        setBackgroundResource(pBgColor);
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored. For example, setBottomMargin(-5) keeps the previous
        // margin.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public void setLabelColor(int pColor) {
        // pColor is a colour resource id, resolved to a colour through getResources.
        hintTextView.setTextColor(getResources().getColor(pColor));
    }

    /**
     * Starts by hiding the hint and progress views, and no branch shows the progress view again.
     * STATE_RETURN shows the hint with its previous text. Values outside 0 to 3 set
     * footer_hint_normal but leave the hint invisible.
     */
    public void setState(int pState) {
        hintTextView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintTextView.setVisibility(View.INVISIBLE);
        if (pState == STATE_AUTH_FLAG) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText("");
        } else if (pState == STATE_ING) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText("24小时内未被领取的红包将被退回");
        } else if (pState == STATE_OVER) {
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText("");
        }else if (pState == STATE_RETURN){
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setText(R.string.footer_hint_normal);
        }
    }

    /**
     * Shows the given text regardless of the last setState call.
     */
    public void setStateText(String pText) {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(pText);
    }

    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
