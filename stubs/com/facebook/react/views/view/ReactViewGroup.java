package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for React Native's ReactViewGroup (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The container view of script pages.
 */
public class ReactViewGroup extends FrameLayout {

    public ReactViewGroup(Context context) {
        super(context);
    }

    public void setBorderColor(int position, float rgb, float alpha) {
    }

    public void setBorderRadius(float borderRadius) {
    }

    public void setBorderWidth(int position, float width) {
    }
}
