package com.mivaro.mobile.mp.snview.srefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * A pull-to-refresh container; pulling sends onRefresh to JS, the refreshing prop ends it.
 */
public class SwipeRefreshLayoutManager extends SBaseViewGroupManager<SwipeRefreshLayout> {

    @Override
    public String getName() {
        return "SMPSwipeRefresh";
    }

    @Override
    public SwipeRefreshLayout createViewInstance(ThemedReactContext context) {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(context);
        layout.setTag(new SBaseViewTag());
        return layout;
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final SwipeRefreshLayout view) {
        super.addEventEmitters(reactContext, view);
        view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onRefresh", Arguments.createMap());
            }
        });
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(SwipeRefreshLayout view, boolean refreshing) {
        view.setRefreshing(refreshing);
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SwipeRefreshLayout view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
