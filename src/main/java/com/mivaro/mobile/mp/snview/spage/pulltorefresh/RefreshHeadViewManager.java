/*
 * Exposes RefreshHeadView to React Native: getName gives the component name that JavaScript uses,
 * and createViewInstance builds a new view in the themed context.
 */
package com.mivaro.mobile.mp.snview.spage.pulltorefresh;

import com.facebook.react.uimanager.ThemedReactContext;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;

public class RefreshHeadViewManager extends SBaseViewGroupManager<RefreshHeadView> {
    /**
     * Must match the name the JavaScript side uses to require this native component.
     */
    private static final String REACT_CLASS = "SMPRefreshHeadView";
    @Override
    public RefreshHeadView createViewInstance(ThemedReactContext reactContext) {
        return new RefreshHeadView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
