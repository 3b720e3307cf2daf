package com.facebook.react.views.textinput;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

/*
 * Stand-in for React Native's ReactTextInputManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactEditText.
 */
public class ReactTextInputManager extends BaseViewManager<ReactEditText, LayoutShadowNode> {

    @Override
    public String getName() {
        return "AndroidTextInput";
    }

    @Override
    public ReactEditText createViewInstance(ThemedReactContext context) {
        return new ReactEditText(context);
    }
}
