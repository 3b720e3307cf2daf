package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for React Native's ReactHorizontalScrollContainerView (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The content view of a horizontal scroll view.
 */
public class ReactHorizontalScrollContainerView extends FrameLayout {
    public ReactHorizontalScrollContainerView(Context context) {
        super(context);
    }
}
