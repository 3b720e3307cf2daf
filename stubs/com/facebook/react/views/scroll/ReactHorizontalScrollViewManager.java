package com.facebook.react.views.scroll;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/*
 * Stand-in for React Native's ReactHorizontalScrollViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactHorizontalScrollView.
 */
public class ReactHorizontalScrollViewManager extends ViewGroupManager<ReactHorizontalScrollView> {

    protected final FpsListener fpsListener;

    public ReactHorizontalScrollViewManager() {
        this(null);
    }

    public ReactHorizontalScrollViewManager(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    @Override
    public String getName() {
        return "AndroidHorizontalScrollView";
    }

    @Override
    public ReactHorizontalScrollView createViewInstance(ThemedReactContext context) {
        return new ReactHorizontalScrollView(context, fpsListener);
    }
}
