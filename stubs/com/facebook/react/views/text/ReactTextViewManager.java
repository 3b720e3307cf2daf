package com.facebook.react.views.text;

import com.facebook.react.uimanager.ThemedReactContext;

/*
 * Stand-in for React Native's ReactTextViewManager (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The manager of ReactTextView.
 */
public class ReactTextViewManager extends ReactTextAnchorViewManager<ReactTextView, ReactTextShadowNode> {

    @Override
    public String getName() {
        return "RCTText";
    }

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        return new ReactTextView(context);
    }

    @Override
    public void updateExtraData(ReactTextView view, Object extraData) {
        ReactTextUpdate update = (ReactTextUpdate) extraData;
        if (update.containsImages()) {
            TextInlineImageSpan.possiblyUpdateInlineImageSpans(update.getText(), view);
        }
        view.setText(update);
    }

    @Override
    public ReactTextShadowNode createShadowNodeInstance() {
        return new ReactTextShadowNode();
    }

    @Override
    public Class<ReactTextShadowNode> getShadowNodeClass() {
        return ReactTextShadowNode.class;
    }
}
