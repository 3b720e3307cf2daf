package com.facebook.react.uimanager;

import android.view.View;

/*
 * Stand-in for React Native's SimpleViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A view manager of views without children.
 */
public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, LayoutShadowNode> {
}
