package com.mivaro.mobile.mp.snview.sscrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;
import com.mivaro.mobile.mp.snview.base.SBaseReactScrollViewManager;

/**
 * The vertical scroll-view tag: the mini-program's scroll view, whose tag keeps the scroll props.
 */
public class SScrollViewManager extends SBaseReactScrollViewManager {

    @Override
    public String getName() {
        return "SMPScrollView";
    }

    @Override
    public ReactScrollView createViewInstance(ThemedReactContext context) {
        SScrollView view = new SScrollView(context);
        view.setTag(new SScrollViewTag());
        return view;
    }
}
