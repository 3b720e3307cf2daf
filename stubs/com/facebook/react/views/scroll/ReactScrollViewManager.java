package com.facebook.react.views.scroll;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/*
 * Stand-in for React Native's ReactScrollViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactScrollView.
 */
public class ReactScrollViewManager extends ViewGroupManager<ReactScrollView> {

    protected final FpsListener fpsListener;

    public ReactScrollViewManager() {
        this(null);
    }

    public ReactScrollViewManager(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    @Override
    public String getName() {
        return "RCTScrollView";
    }

    @Override
    public ReactScrollView createViewInstance(ThemedReactContext context) {
        return new ReactScrollView(context, fpsListener);
    }
}
