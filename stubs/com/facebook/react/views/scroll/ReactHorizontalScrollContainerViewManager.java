package com.facebook.react.views.scroll;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/*
 * Stand-in for React Native's ReactHorizontalScrollContainerViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactHorizontalScrollContainerView.
 */
public class ReactHorizontalScrollContainerViewManager extends ViewGroupManager<ReactHorizontalScrollContainerView> {

    @Override
    public String getName() {
        return "AndroidHorizontalScrollContentView";
    }

    @Override
    public ReactHorizontalScrollContainerView createViewInstance(ThemedReactContext context) {
        return new ReactHorizontalScrollContainerView(context);
    }
}
