package com.facebook.react.views.scroll;

import android.view.View;
import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;

/*
 * Stand-in for React Native's ReactScrollView (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The vertical scroll view of script pages.
 */
public class ReactScrollView extends ScrollView implements View.OnLayoutChangeListener {

    private final FpsListener fpsListener;

    public ReactScrollView(ReactContext context) {
        this(context, null);
    }

    public ReactScrollView(ReactContext context, FpsListener fpsListener) {
        super(context);
        this.fpsListener = fpsListener;
        addOnLayoutChangeListener(this);
    }

    /**
     * Told when the scroll view is laid out anew; subclasses react to size changes here.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
