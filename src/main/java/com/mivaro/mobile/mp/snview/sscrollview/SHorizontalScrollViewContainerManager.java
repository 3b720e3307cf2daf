package com.mivaro.mobile.mp.snview.sscrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerView;
import com.mivaro.mobile.mp.snview.base.SBaseReactHorizontalScrollContainerViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The content row inside a horizontal scroll-view tag.
 */
public class SHorizontalScrollViewContainerManager extends SBaseReactHorizontalScrollContainerViewManager {

    @Override
    public String getName() {
        return "SMPHorizontalScrollContentView";
    }

    @Override
    public ReactHorizontalScrollContainerView createViewInstance(ThemedReactContext context) {
        ReactHorizontalScrollContainerView view = super.createViewInstance(context);
        view.setTag(new SBaseViewTag());
        return view;
    }
}
