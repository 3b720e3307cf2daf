package com.facebook.react.views.text;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;

/*
 * Stand-in for React Native's ReactTextAnchorViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A manager of views that show text.
 */
public abstract class ReactTextAnchorViewManager<T extends View, C extends ReactBaseTextShadowNode> extends BaseViewManager<T, C> {
}
