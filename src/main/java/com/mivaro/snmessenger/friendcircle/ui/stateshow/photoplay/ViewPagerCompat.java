package com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The picture pager of the image screens: a {@link ViewPager} whose page listener type is named
 * on this class, so the screens register {@code new ViewPagerCompat.OnPageChangeListener()}.
 */
public class ViewPagerCompat extends ViewPager {

    /** Page change callbacks of this pager, the same three calls as the pager's own listener. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the page listener set before (one listener at a time, as the screens expect). */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }
}
