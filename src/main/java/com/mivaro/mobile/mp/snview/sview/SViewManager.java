package com.mivaro.mobile.mp.snview.sview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.mivaro.mobile.mp.snview.base.SBaseReactViewManager;

/**
 * The view tag: React Native's view group with the shared event and border props; its tag also keeps
 * the hover props.
 */
public class SViewManager extends SBaseReactViewManager {

    @Override
    public String getName() {
        return "SMPView";
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        ReactViewGroup view = super.createViewInstance(context);
        SViewTag tag = new SViewTag();
        tag.setsViewProps(new SViewProps());
        view.setTag(tag);
        return view;
    }
}
