package com.mivaro.mobile.mp.snview.stext;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactTextView;
import com.mivaro.mobile.mp.snview.base.SBaseReactTextViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The text tag: React Native's text view with the shared event and border props.
 */
public class STextViewManager extends SBaseReactTextViewManager {

    @Override
    public String getName() {
        return "SMPText";
    }

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        ReactTextView view = super.createViewInstance(context);
        view.setTag(new SBaseViewTag());
        return view;
    }
}
