/*
 * A tab item that inflates icon_badge_pane into itself. It shows an icon-font glyph, an optional
 * title, and a numeric badge or a red dot; showing one of the two hides the other. The constructor
 * scales every size from the icon text size attribute. onFinishInflate then finds the children and
 * applies the text sizes, and all setters rely on those child references.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.tools.IconText;

public class IconBadgePane extends FrameLayout {
    private static final int BADGE_LONG_WIDTH_COUNT_UPPER_LIMIT = 100;

    private static final String NINETY_NINE_PLUS = "99+";

    private IconText mIcon;
    private TextView mCountView;
    private ImageView mRedPointView;
    private TextView mTitleView;
    private int mIconTextSize;
    private int mCountTextSize;
    private int mTitleTextSize;
    private int mCountViewShortWidth;
    private int mCountViewLongWidth;
    private int mRedPointSize;

    public IconBadgePane(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.icon_badge_pane, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconBadgePane);
        Resources res = getResources();
        //default styles
        int iconTextSizeDefault = (int)res.getDimension(R.dimen.tab_view_icon_size);
        mIconTextSize = a.getDimensionPixelSize(R.styleable.IconBadgePane_iconTextSize, iconTextSizeDefault);
        a.recycle();
        //calculate all others styles
        float scaleFactor = (float) mIconTextSize / iconTextSizeDefault;
        int countTextSizeDefault = (int)res.getDimension(R.dimen.tab_view_count_text_size);
        mCountTextSize = (int)(countTextSizeDefault * scaleFactor);

        int titleTextSizeDefault = (int)res.getDimension(R.dimen.tab_view_text_size);
        mTitleTextSize = (int)(titleTextSizeDefault * scaleFactor);

        int countViewShortWidthDefault = (int)res.getDimension(R.dimen.icon_badge_pane_count_view_width_short);
        mCountViewShortWidth = (int)(countViewShortWidthDefault * scaleFactor);

        int countViewLongWidthDefault = (int)res.getDimension(R.dimen.icon_badge_pane_count_view_width_long);
        mCountViewLongWidth = (int)(countViewLongWidthDefault * scaleFactor);

        int redPointSizeDefault = (int)res.getDimension(R.dimen.icon_badge_pane_red_point_view_size);
        mRedPointSize = (int)(redPointSizeDefault * scaleFactor);
    }

    public void setIcon(int resId) {
        mIcon.setText(resId);
    }

    public void setTitle(int resId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(resId);
    }

    public void hideBadgeCount() {
        mCountView.setVisibility(View.GONE);
    }

    public void showBadgeCount() {
        hideRedPoint();
        mCountView.setVisibility(View.VISIBLE);
    }

    public void showRedPoint() {
        hideBadgeCount();
        RelativeLayout.LayoutParams lpRedPoint = (RelativeLayout.LayoutParams)mRedPointView.getLayoutParams();
        // The dot is kept square at the scaled size.
        lpRedPoint.width = mRedPointSize;
        lpRedPoint.height = mRedPointSize;
        lpRedPoint.leftMargin = 0;
        lpRedPoint.topMargin = 0;
        mRedPointView.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        mRedPointView.setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        // Zero and negative counts only hide the badge; they do not show the red dot.
        if (count <= 0) {
            hideBadgeCount();
        } else {
            showBadgeCount();
            RelativeLayout.LayoutParams lpCount = (RelativeLayout.LayoutParams)mCountView.getLayoutParams();
            lpCount.leftMargin = 0;
            lpCount.topMargin = 0;
            // Height always uses the short width, so counts 1–99 get a square badge and counts of
            // 100 or more get a wider one of the same height.
            lpCount.height = mCountViewShortWidth;
            String strCount = String.valueOf(count);
            // All counts of 100 or more read "99+". For example, 7 shows "7" on the short
            // background, and 150 shows "99+" on the long one.
            if (count < BADGE_LONG_WIDTH_COUNT_UPPER_LIMIT) {
                mCountView.setBackgroundResource(R.drawable.ic_badge_count_1);
                lpCount.width = mCountViewShortWidth;
            } else {
                mCountView.setBackgroundResource(R.drawable.ic_badge_count_2);
                lpCount.width = mCountViewLongWidth;
                strCount = new String(NINETY_NINE_PLUS);
            }

            mCountView.setText(strCount);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (IconText)findViewById(R.id.icon_text);
        // The sizes are pixel values computed in the constructor, so they are applied as
        // COMPLEX_UNIT_PX to avoid a second scaling.
        mIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIconTextSize);
        mCountView = (TextView)findViewById(R.id.txt_count);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountTextSize);
        // The red dot gets no size here; showRedPoint sets it.
        mRedPointView = (ImageView)findViewById(R.id.txt_red_sample);
        mTitleView = (TextView)findViewById(R.id.text);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
    }
}
