/*
 * Exposes RefreshProgressView to React Native as a leaf view with no children. getName gives the
 * JavaScript component name, and createViewInstance builds a view that starts on the dark loading
 * image.
 */
package com.mivaro.mobile.mp.snview.spage.pulltorefresh;

import com.facebook.react.uimanager.ThemedReactContext;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;

public class RefreshProgressViewManager extends SBaseSimpleViewManager<RefreshProgressView> {
    private static final String REACT_CLASS = "SMPRefreshProgressView";

    @Override
    public RefreshProgressView createViewInstance(ThemedReactContext reactContext) {
        return new RefreshProgressView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
