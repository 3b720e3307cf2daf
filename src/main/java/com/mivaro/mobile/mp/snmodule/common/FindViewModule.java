/*
 * Answers JavaScript queries about a rendered view's on-screen geometry and scroll state. Each
 * bridge method takes the preloaded activity's React root view and finds a view by id; the
 * viewport variants use the current page id instead. It then turns the view into a map and passes
 * it to the callback. makeNodeRect reports screen bounds and makeOffset reports scroll position
 * and content size. Both convert pixels to DIP and copy the view tag's dataset when one exists.
 * When no view is found, the callback receives null.
 */
package com.mivaro.mobile.mp.snmodule.common;

import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.mivaro.mobile.mp.SMPContext;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

@ReactModule(name = "FindViewModule")
public class FindViewModule extends SBaseModule {

    public FindViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FindViewModule";
    }

    /**
     * Returns null for a null view. Right and bottom are the screen origin plus the size, computed
     * in pixels before conversion. At density 2, a view at pixel (100, 40) and 300 px wide gives
     * left 50, right 200 and top 20.
     */
    private WritableMap makeNodeRect(View view) {
        WritableMap nodeRect = null;
        if (view != null) {
            nodeRect = Arguments.createMap();
            String nativeId = FindViewUtil.getNativeId(view);
            nodeRect.putString("id", nativeId);
            // Only views tagged with SBaseViewTag carry a dataset. The tag's entries are merged
            // into a fresh map, which becomes the "dataset" value.
            if (view.getTag() instanceof SBaseViewTag) {
                SBaseViewTag sTag = (SBaseViewTag) view.getTag();
                if (null != sTag.getDataSet()) {
                    WritableMap javaOnlyMap = Arguments.createMap();
                    javaOnlyMap.merge(sTag.getDataSet());
                    nodeRect.putMap("dataset", javaOnlyMap);
                }
            }
            // getLocationOnScreen fills this array with x then y in pixels, relative to the screen
            // rather than the parent.
            int[] pointInWindow = {0, 0};
            view.getLocationOnScreen(pointInWindow);
            double left = PixelUtil.toDIPFromPixel(pointInWindow[0]);
            double right = PixelUtil.toDIPFromPixel(pointInWindow[0] + view.getWidth());
            double top = PixelUtil.toDIPFromPixel(pointInWindow[1]);
            double bottom = PixelUtil.toDIPFromPixel(pointInWindow[1] + view.getHeight());
            nodeRect.putDouble("left", left);
            nodeRect.putDouble("right", right);
            nodeRect.putDouble("top", top);
            nodeRect.putDouble("bottom", bottom);
            nodeRect.putDouble("width", PixelUtil.toDIPFromPixel(view.getWidth()));
            nodeRect.putDouble("height", PixelUtil.toDIPFromPixel(view.getHeight()));
        }
        return nodeRect;
    }

    /**
     * Returns null for a null view. The scroll values come from the view's own scroll position,
     * converted to DIP.
     */
    private WritableMap makeOffset(View view) {
        WritableMap offset = null;
        if (view != null) {
            offset = Arguments.createMap();
            String nativeId = FindViewUtil.getNativeId(view);
            offset.putString("id", nativeId);
            if (view.getTag() instanceof SBaseViewTag) {
                SBaseViewTag sTag = (SBaseViewTag) view.getTag();
                if (null != sTag.getDataSet()) {
                    WritableMap javaOnlyMap = Arguments.createMap();
                    javaOnlyMap.merge(sTag.getDataSet());
                    offset.putMap("dataset", javaOnlyMap);
                }
            }
            offset.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(view.getScrollX()));
            offset.putDouble("scrollTop", PixelUtil.toDIPFromPixel(view.getScrollY()));
            // Content size comes from the child returned by findContentView. When there is none,
            // the view's own size is used, so scrollHeight then equals the visible height.
            View childView = FindViewUtil.findContentView(view);
            if (null == childView) {
                offset.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(view.getHeight()));
                offset.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(view.getWidth()));
            } else {
                offset.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(childView.getHeight()));
                offset.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(childView.getWidth()));
            }
        }
        return offset;
    }


    /**
     * The id is resolved inside the current root view. When nothing matches, makeNodeRect returns
     * null and the callback gets null.
     */
    @ReactMethod
    public void boundingClientRect(String id, Callback callback) {
        PreLoadReactActivity activity = SMPContext.getPreLoadReactActivity(getReactApplicationContext());
        ReactRootView reactRootView = activity.getReactRootView();
        View targetView = FindViewUtil.findView(reactRootView, id);
        WritableMap nodeRect = makeNodeRect(targetView);
        callback.invoke(nodeRect);
    }

    @ReactMethod
    public void scrollOffset(String id, Callback callback) {
        PreLoadReactActivity activity = SMPContext.getPreLoadReactActivity(getReactApplicationContext());
        ReactRootView reactRootView = activity.getReactRootView();
        View targetView = FindViewUtil.findView(reactRootView, id);
        WritableMap offset = makeOffset(targetView);
        callback.invoke(offset);
    }

    /**
     * Uses the current page id as the lookup id, so the page's own root view is measured.
     */
    @ReactMethod
    public void viewportBoundingClientRect(Callback callback) {
        PreLoadReactActivity activity = SMPContext.getPreLoadReactActivity(getReactApplicationContext());
        ReactRootView reactRootView = activity.getReactRootView();
        String view_id = SMPContext.getCurrentPageId(getReactApplicationContext());
        View targetView = FindViewUtil.findView(reactRootView, view_id);
        WritableMap nodeRect = makeNodeRect(targetView);
        callback.invoke(nodeRect);
    }

    /**
     * Same lookup as viewportBoundingClientRect, but reports scroll offsets and content size for
     * the current page view.
     */
    @ReactMethod
    public void viewportScrollOffset(Callback callback) {
        PreLoadReactActivity activity = SMPContext.getPreLoadReactActivity(getReactApplicationContext());
        ReactRootView reactRootView = activity.getReactRootView();
        String view_id = SMPContext.getCurrentPageId(getReactApplicationContext());
        View targetView = FindViewUtil.findView(reactRootView, view_id);
        WritableMap offset = makeOffset(targetView);
        callback.invoke(offset);
    }
}
