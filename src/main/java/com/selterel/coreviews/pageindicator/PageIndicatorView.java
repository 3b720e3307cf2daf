/*
 * Draws a row of equal-sized dots, one per page, and marks the current page by giving its dot a
 * different background. Sizes start in dp and are turned into pixels through ScreenUtil.
 * initIndicator builds the dots, and setSelectedPage later moves the highlight among them. Size
 * and drawable setters only change stored values, so they must be called before initIndicator for
 * the new dots to use them.
 */
package com.selterel.coreviews.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selterel.utils.android.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    public Context context = null;
    /**
     * Holds dp until init runs, then pixels; the margin below works the same way.
     */
    public int dotSize = 8;    //dp
    public int dotMargin = 4;  //dp
    public List<View> dots = null;
    public int selectedPage = 0;
    public int selectedResId = android.R.drawable.presence_online;
    public int unselectedResId = android.R.drawable.presence_invisible;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        // init runs once from the constructor, so each dp value is converted exactly once.
        dotSize = ScreenUtil.getInstance().dip2px(dotSize);
        dotMargin = ScreenUtil.getInstance().dip2px(dotMargin);
    }

    /**
     * Rebuilds from scratch, so calling it again with a new count drops the old dots. One
     * LayoutParams is shared by every dot, giving each a square of dotSize with dotMargin on all
     * four sides.
     */
    public void initIndicator(int pageCount) {
        if (dots == null) dots = new ArrayList<>();
        else {
            dots.clear();
            removeAllViews();
        }
        LayoutParams lp = new LayoutParams(dotSize, dotSize);
        lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            dot.setBackgroundResource(unselectedResId);
            addView(dot, lp);
            dots.add(dot);
        }

        if (dots.size() > 0) {
            // A stale selection past the new count falls back to the first dot. For example, with
            // selectedPage 5 and pageCount 3, dot 0 is highlighted, but selectedPage itself stays
            // 5.
            int pos = (selectedPage < dots.size()) ? selectedPage : 0;
            dots.get(pos).setBackgroundResource(selectedResId);
        }
    }

    /**
     * The value is stored in pixels but only affects dots created by a later initIndicator;
     * non-positive sizes are ignored.
     */
    public void setDotSize(int size) {
        if (size > 0)
            dotSize = ScreenUtil.getInstance().dip2px(size);
    }

    /**
     * A zero id means keep the current drawable. Existing dots repaint only on the next
     * setSelectedPage or initIndicator.
     */
    public void setIndicator(int selectedResId, int unselectedResId) {
        if (selectedResId != 0)
            this.selectedResId = selectedResId;
        if (unselectedResId != 0)
            this.unselectedResId = unselectedResId;
    }

    /**
     * Repaints every dot. A position outside 0..size-1 leaves all dots unselected and does not
     * change selectedPage.
     */
    public void setSelectedPage(int position) {
        if (dots == null) return;

        for (int i = 0; i < dots.size(); i++) {
            if (i == position) {
                selectedPage = position;
                dots.get(i).setBackgroundResource(selectedResId);
            } else {
                dots.get(i).setBackgroundResource(unselectedResId);
            }
        }
    }
}
