/*
 * Compound view that inflates an icon, an optional title, a numeric badge and a red dot into
 * itself and scales their sizes together. The constructor reads the icon text, icon size and title
 * attributes and derives the other sizes from the icon size's ratio to the default.
 * onFinishInflate then binds the child views and applies those sizes, so the setters work only
 * after it has run. The badge and the dot exclude each other: showing the count hides the dot, and
 * the dot is not shown while the count is visible.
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

public class TitleIconBadgePane extends FrameLayout {

    private int mIconTextRes;
    private int mTitleTextRes;
    private int mIconTextSize;
    private int mTitleTextSize;
    private int mCountTextSize;
    private int mRedPointSize;

    private IconText mIcon;
    private TextView mTitleView;
    private TextView mCountView;
    private ImageView mRedPointView;

    public TitleIconBadgePane(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_icon_badge_pane, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIconBadgePane);
        Resources resources = getResources();
        int defaultIconTextSize = (int) resources.getDimension(R.dimen.snim_tab_view_icon_size);

        mIconTextRes = a.getResourceId(R.styleable.TitleIconBadgePane_iconText, 0);
        mIconTextSize = a.getDimensionPixelSize(R.styleable.TitleIconBadgePane_iconTextSize, defaultIconTextSize);
        mTitleTextRes = a.getResourceId(R.styleable.TitleIconBadgePane_titleText, 0);
        a.recycle();

        // Sizes scale with the icon: a default icon size of 24 px and an attribute of 36 px give
        // scale 1.5, so a 10 px count size becomes 15 px. Each dimension is truncated to int
        // before scaling, and the product is truncated again.
        float scale = (float) mIconTextSize / defaultIconTextSize;
        mCountTextSize = (int) ((int) resources.getDimension(R.dimen.snim_common_badge_pane_count_text_size) * scale);
        mTitleTextSize = (int) ((int) resources.getDimension(R.dimen.snim_tab_view_text_size) * scale);
        mRedPointSize = (int) ((int) resources.getDimension(R.dimen.snim_common_badge_pane_red_point_view_size) * scale);
    }

    public void hideBadgeCount() {
        mCountView.setVisibility(View.GONE);
    }

    public void hideRedPoint() {
        mRedPointView.setVisibility(View.GONE);
    }

    public boolean isRedPointShown() {
        return (mRedPointView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Views are looked up only here, so the setters below rely on this pane having been
        // inflated from XML.
        mIcon = (IconText) findViewById(R.id.icon_text);
        mIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIconTextSize);
        // A resource id of 0 means the attribute was not given, so the layout's own icon text
        // stays.
        if (mIconTextRes > 0) {
            mIcon.setText(mIconTextRes);
        }

        mCountView = (TextView) findViewById(R.id.txt_count);
        mCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountTextSize);

        mRedPointView = (ImageView) findViewById(R.id.txt_red_sample);

        mTitleView = (TextView) findViewById(R.id.text);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        // The title is made visible only when a title resource was given.
        if (mTitleTextRes > 0) {
            mTitleView.setText(mTitleTextRes);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setBadgeCount(int count) {
        // Zero or negative counts hide the badge instead of showing a number.
        if (count <= 0) {
            hideBadgeCount();
            return;
        }
        showBadgeCount();
        String sCount = String.valueOf(count);
        // Counts of 100 or more show as "99+": 150 displays "99+", 99 displays "99".
        if (count >= 100) {
            sCount = new String("99+");
        }
        mCountView.setText(sCount);
    }

    public void setIcon(int res) {
        mIcon.setText(res);
    }

    public void setIcon(String text) {
        mIcon.setText(text);
    }

    public void setTitle(int titleRes) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(titleRes);
    }

    public void setTitle(String title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    public void showBadgeCount() {
        hideRedPoint();
        mCountView.setVisibility(View.VISIBLE);
    }

    public void showRedPoint() {
        // The count badge takes precedence, so the dot is not shown while the count is visible.
        if (mCountView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The cast requires the dot's parent in the inflated layout to be a RelativeLayout; the
        // dot gets the scaled red-point size and zero margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRedPointView.getLayoutParams();
        layoutParams.width = layoutParams.height = mRedPointSize;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        mRedPointView.setVisibility(View.VISIBLE);
    }
}
