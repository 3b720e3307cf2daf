package com.facebook.react.views.scroll;

import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;

/*
 * Stand-in for React Native's ReactScrollView (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The vertical scroll view of script pages.
 */
public class ReactScrollView extends ScrollView {

    private final FpsListener fpsListener;

    public ReactScrollView(ReactContext context) {
        this(context, null);
    }

    public ReactScrollView(ReactContext context, FpsListener fpsListener) {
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
