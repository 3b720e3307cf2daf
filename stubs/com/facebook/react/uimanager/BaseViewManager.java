package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

/*
 * Stand-in for React Native's BaseViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). A view manager with the properties every view has.
 */
public abstract class BaseViewManager<T extends View, C extends LayoutShadowNode> extends ViewManager<T, C> {

    @ReactProp(name = ViewProps.BACKGROUND_COLOR, defaultInt = 0, customType = "Color")
    public void setBackgroundColor(T view, int backgroundColor) {
        view.setBackgroundColor(backgroundColor);
    }

    @ReactProp(name = ViewProps.OPACITY, defaultFloat = 1.f)
    public void setOpacity(T view, float opacity) {
        view.setAlpha(opacity);
    }

    @ReactProp(name = "testID")
    public void setTestId(T view, String testId) {
        view.setTag(testId);
    }
}
