package com.mivaro.mobile.epa.paypwdinputview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the password sheets: a close button on the left (click id 0), the title, and
 * "forgot password" on the right (click id 1).
 */
public class SheetPayTitleBar extends RelativeLayout {
    public static final int ID_CLOSE = 0;
    public static final int ID_FIND_PWD = 1;

    /** Told which part of the bar was tapped: ID_CLOSE or ID_FIND_PWD. */
    public interface TitleBarInterface {
        void onTitleBarClickListener(int id);
    }

    private final TextView closeView;
    private final TextView titleView;
    private final TextView findPwdView;
    private TitleBarInterface titleBarInterface;
    private boolean clickable = true;

    public SheetPayTitleBar(Context context) {
        this(context, null);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetPayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(closeView, left);

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleView, center);

        findPwdView = new TextView(context);
        findPwdView.setText("Forgot password");
        findPwdView.setTextColor(Color.parseColor("#228FFF"));
        findPwdView.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(findPwdView, right);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(ID_CLOSE);
            }
        });
        findPwdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(ID_FIND_PWD);
            }
        });
    }

    private void notifyClick(int id) {
        if (clickable && titleBarInterface != null) {
            titleBarInterface.onTitleBarClickListener(id);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
        this.titleBarInterface = titleBarInterface;
    }

    /** While false, taps on the bar are ignored (during a submit). */
    public void setTitleBarClickStatus(boolean clickable) {
        this.clickable = clickable;
    }

    public void setFindPwdVisible(boolean visible) {
        findPwdView.setVisibility(visible ? VISIBLE : GONE);
    }
}
