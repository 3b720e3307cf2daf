package com.mivaro.mobile.mp.snview.snavigator;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The navigator tag: a tappable area that opens its url as a mini-program page.
 */
public class SNavigatorManager extends SBaseViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        return "SMPNavigator";
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext context) {
        FrameLayout navigator = new FrameLayout(context);
        navigator.setTag(new SBaseViewTag());
        navigator.setClickable(true);
        return navigator;
    }

    @ReactProp(name = "url")
    public void setUrl(FrameLayout view, String url) {
        view.setContentDescription(url);
    }
}
