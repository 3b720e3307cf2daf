package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.HorizontalScrollView;

/*
 * Stand-in for React Native's ReactHorizontalScrollView (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The horizontal scroll view of script pages.
 */
public class ReactHorizontalScrollView extends HorizontalScrollView {

    private final FpsListener fpsListener;

    public ReactHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ReactHorizontalScrollView(Context context, FpsListener fpsListener) {
        super(context);
        this.fpsListener = fpsListener;
    }

    public FpsListener getFpsListener() {
        return fpsListener;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        setEnabled(scrollEnabled);
    }

    /**
     * Borders are not drawn by this stand-in; the value is accepted and dropped.
     */
    public void setBorderColor(int position, float rgb, float alpha) {
    }

    public void reactSmoothScrollTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
