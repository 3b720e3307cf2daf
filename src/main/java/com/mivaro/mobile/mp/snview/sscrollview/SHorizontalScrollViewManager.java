/*
 * Manager for the horizontal scroll view, exposed to JavaScript as "SMPHorizontalScrollView".
 * createViewInstance attaches an SScrollViewTag that holds per-view settings. The scrollLeft and
 * scrollIntoView props store a target in that tag and call afterJsRenderOver, either at once or
 * after the tag's delay. afterJsRenderOver turns the target into an x offset, and
 * scroll2Destination scrolls there after a delay. A shared static handler then polls scrollX every
 * 5 ms until it stops changing and sends a final onbindscroll event. The back2Top command scrolls
 * to 0 only when enableBackToTop is set.
 */
package com.mivaro.mobile.mp.snview.sscrollview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.ReactHorizontalScrollView;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.snview.base.SBaseReactHorizontalScrollViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.snview.base.STapEvent;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 滚动相关组件
 */

public class SHorizontalScrollViewManager extends SBaseReactHorizontalScrollViewManager implements LifecycleEventListener {

    private static final String REACT_CLASS = "SMPHorizontalScrollView";
    /**
     * Dispatches an STapEvent with the clicked view's id through the UIManager's event dispatcher;
     * it needs the view's context to be a ReactContext.
     */
    public static final View.OnClickListener ON_TAP_LISTENER = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            ((ReactContext) v.getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(new STapEvent(v.getId()));
        }
    };
    /**
     * These names are registered as direct events in getExportedCustomDirectEventTypeConstants and
     * match the strings that SHorizontalScrollView sends.
     */
    public static final String BINDSCROLLTOUPPER = "onbindscrolltoupper";
    public static final String BINDSCROLLTOLOWER = "onbindscrolltolower";

    public static final String BINDSCROLL = "onbindscroll";

    private static final int COMMAND_BACK_TOP = 4;

    //根据设置自动回顶事件名称
    private static final String COMMAND_BACK_TOP_NAME = "back2Top";
    /**
     * The first scroll delay in ms, stored in each new tag; scroll2Destination lowers it to 10
     * after the first scroll it performs.
     */
    private static final int LOADING_DELAY = 500;
    private static int lastX;
    /**
     * The message code for stop polling, shared by every view because handler is static.
     */
    private static int touchEventId = -9983761;
    /**
     * Polls every 5 ms on the main thread. When scrollX is unchanged since the last poll, the
     * scroll counts as stopped and handleStop reports it. Otherwise it posts the next poll. arg1
     * carries the scroll type through each repost, and arg2 the scrollX seen by the last poll.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the scroll view itself, so the handler keeps a reference to it until its
            // messages run or onHostDestroy removes them.
            View currentView = (View) msg.obj;
            int delayType = msg.arg1;
            if (msg.what == touchEventId) {
                if (msg.arg2 == currentView.getScrollX()) {
                    handleStop(currentView, delayType);
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, delayType, currentView.getScrollX(), currentView), 5);
                }
            }
        }
    };

    /**
     * 自动回顶
     *
     * @param scrollView
     */
    private void autoBackTop(ReactHorizontalScrollView scrollView) {
        // Does nothing unless enableBackToTop is set; it then scrolls to 0, animated or at once
        // depending on scrollWithAnimation.
        SScrollViewTag tag = (SScrollViewTag) scrollView.getTag();
        if (tag.isAutoBackTop()) {
            if (tag.isUseScrollAnimation()) {
                scrollView.smoothScrollTo(0, 0);
            } else {
                scrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Turns off the scroll bar and fading edge again, then picks a target: a non-empty
     * scrollIntoView id takes priority over scrollLeft. An id that matches no descendant causes no
     * scroll, and a view that is not VISIBLE stays where it is. The cast to SHorizontalScrollView
     * holds because createViewInstance always builds that type.
     */
    @Override
    public void afterJsRenderOver(ReactHorizontalScrollView scrollView) {
        super.afterJsRenderOver(scrollView);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        SScrollViewTag tag = (SScrollViewTag) scrollView.getTag();
        //其他情况
        String id = tag.getDesChildViewId();
        if (!TextUtils.isEmpty(id)) {
            View view = recycleFindTargetView(scrollView, id);
            if (view != null) {
                // measure[0] is the target's left edge relative to the scroll view and is used as
                // the destination x.
                int measure[] = measureLayout(view, scrollView);
                if (scrollView.getVisibility() == View.VISIBLE) {
                    scroll2Destination((SHorizontalScrollView) scrollView, measure[0], 2);
                }
            }
        } else {//正常情况
            int offsetX = tag.getPositionX();
            if (scrollView.getVisibility() == View.VISIBLE) {
                scroll2Destination((SHorizontalScrollView) scrollView, offsetX, 1);
            }
        }
    }

    /**
     * 延迟滚动到指定位置，然后轮询直到滚动停止再通知前端
     */
    private void scroll2Destination(final SHorizontalScrollView scrollView, final int desX, final int type) {
        final SScrollViewTag tag = (SScrollViewTag) scrollView.getTag();
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tag.isUseScrollAnimation()) {
                    scrollView.smoothScrollTo(desX, 0);
                } else {
                    scrollView.scrollTo(desX, 0);
                }
                // Integer.MIN_VALUE as the "previous" scrollX never equals a real offset, so the
                // first poll always posts again, and a stop is reported no earlier than the second
                // poll, about 10 ms after the scroll.
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, type, Integer.MIN_VALUE, scrollView), 5);
                // Later scrollLeft or scrollIntoView changes take the delayed path while this flag
                // stays false, now with a 10 ms delay instead of 500.
                tag.setJsRenderOver(false);
                tag.setScrollDelayTime(10);
            }
        }, tag.getScrollDelayTime());
    }

    /**
     * Adds up getLeft and getTop of the view and of each parent up to, but not including,
     * ancestor, and returns {x, y, width, height}. For example, a view at left 30 inside a row at
     * left 200 inside the scroll view gives x 230. Only layout positions count, so scrolling
     * inside the intermediate parents is ignored. If ancestor is not among the parents, the sum
     * runs up to the root.
     */
    private static int[] measureLayout(View viewToMap, View ancestor) {
        int result[] = new int[4];
        int x = 0;
        int y = 0;
        if (viewToMap != ancestor) {
            x += Math.round(viewToMap.getLeft());
            y += Math.round(viewToMap.getTop());

            View p = (viewToMap.getParent() instanceof View) ? (View) viewToMap.getParent() : null;
            while (p != null && p != ancestor) {
                x += Math.round(p.getLeft());
                y += Math.round(p.getTop());

                p = (p.getParent() instanceof View) ? (View) p.getParent() : null;
            }
        }
        result[0] = x;
        result[1] = y;
        result[2] = viewToMap.getWidth();
        result[3] = viewToMap.getHeight();
        return result;
    }

    /**
     * Builds the same detail map as the scroll events but with zero deltas, and sends it as
     * onbindscroll with an eventType naming the prop that caused the scroll; arg1 1 means
     * scrollLeft and 2 means scrollIntoView. It returns without sending when the view has no
     * child.
     */
    private static void handleStop(Object scrollView, int delayType) {
        HorizontalScrollView view = (HorizontalScrollView) scrollView;
        View child = view.getChildAt(0);
        if (child == null) {
            return;
        }
        WritableMap workend = Arguments.createMap();
        workend.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(view.getScrollX()));
        workend.putDouble("scrollTop", PixelUtil.toDIPFromPixel(view.getScrollY()));
        workend.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(child.getBottom()));
        workend.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(child.getRight()));
        workend.putDouble("deltaX", 0.0);
        workend.putDouble("deltaY", 0.0);
        WritableMap event = Arguments.createMap();
        event.putMap("detail", workend);
        if (delayType == 1) {
            event.putString("eventType", "scrollLeft");
        } else {
            event.putString("eventType", "scrollIntoView");
        }
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onbindscroll", event);
    }

    /**
     * A pre-order, depth-first search that compares each view's R.id.view_tag_native_id tag with
     * id; it returns the first match in child order, or null.
     */
    private View recycleFindTargetView(View rootView, String id) {
        String viewNodeId = (String) rootView.getTag(R.id.view_tag_native_id);
        //基本原则深度优先遍历
        if (!TextUtils.isEmpty(viewNodeId) && viewNodeId.equals(id)) {
            return rootView;
        }
        View targetView = null;
        if (rootView instanceof ViewGroup) {
            ViewGroup rootViewGroup = (ViewGroup) rootView;
            for (int index = 0; index < rootViewGroup.getChildCount(); index++) {
                View childView = rootViewGroup.getChildAt(index);
                targetView = recycleFindTargetView(childView, id);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return targetView;
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        // Lets JavaScript send the "back2Top" command, which receiveCommand handles as id 4.
        return MapBuilder.of(COMMAND_BACK_TOP_NAME, COMMAND_BACK_TOP);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds the three scroll events to the base class's map of direct events.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        map.put(BINDSCROLLTOUPPER, MapBuilder.of("registrationName", BINDSCROLLTOUPPER));
        map.put(BINDSCROLLTOLOWER, MapBuilder.of("registrationName", BINDSCROLLTOLOWER));
        map.put(BINDSCROLL, MapBuilder.of("registrationName", BINDSCROLL));
        return map;
    }

    @Override
    public void onHostDestroy() {
        // handler is static, so this clears the pending stop polls of every horizontal scroll
        // view, not only those in the destroyed host.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @ReactProp(defaultBoolean = false, name = "enableBackToTop")
    public void setEnableBackToTop(SHorizontalScrollView view, boolean enabled) {
        SScrollViewTag tag = (SScrollViewTag) view.getTag();
        tag.setAutoBackTop(enabled);
    }

    /**
     * With the default of 50, the lower event fires when the right-edge gap is between 0 and 100
     * px.
     */
    @ReactProp(defaultInt = 50, name = "lowerThreshold")
    public void setLowerThreshold(SHorizontalScrollView view, int lowerThreshold) {
        view.setLowerThresholdDistance(lowerThreshold);
    }

    /**
     * Stores the target child id. If rendering is marked over, it scrolls now; otherwise it
     * retries after the tag's current delay, 500 ms at first. afterJsRenderOver reads the tag when
     * it runs, so a value set in the meantime is the one used.
     */
    @ReactProp(name = "scrollIntoView")
    public void setScrollIntoView(final SHorizontalScrollView view, String scrollIntoView) {
        SScrollViewTag tag = (SScrollViewTag) view.getTag();
        tag.setDesChildViewId(scrollIntoView);
        if (tag.isJsRenderOver()) {
            afterJsRenderOver(view);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    afterJsRenderOver(view);
                }
            }, tag.getScrollDelayTime());
        }
    }

    /**
     * Follows the same flow as scrollIntoView, but takes effect only when no scrollIntoView id is
     * stored, because afterJsRenderOver prefers the id.
     */
    @ReactProp(name = "scrollLeft")
    public void setScrollLeft(final SHorizontalScrollView view, int offsetX) {
        SScrollViewTag tag = (SScrollViewTag) view.getTag();
        tag.setPositionX(offsetX);
        if (tag.isJsRenderOver()) {
            afterJsRenderOver(view);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    afterJsRenderOver(view);
                }
            }, tag.getScrollDelayTime());
        }
    }

    @ReactProp(defaultBoolean = false, name = "scrollWithAnimation")
    public void setScrollWithAnimation(SHorizontalScrollView view, boolean scrollWithAnimation) {
        SScrollViewTag tag = (SScrollViewTag) view.getTag();
        tag.setUseScrollAnimation(scrollWithAnimation);
    }

    @ReactProp(name = "scrollTop")
    public void setScrollTop(SHorizontalScrollView view, int offsetY) {
    }

    @ReactProp(defaultInt = 50, name = "upperThreshold")
    public void setUpperThreshold(SHorizontalScrollView view, int upperThreshold) {
        view.setUpperThresholdDistance(upperThreshold);
    }

    /**
     * Stores the name prop on the base view tag and skips views that have no tag.
     */
    @ReactProp(name = "name")
    public void setViewNameTag(View view, String id) {
        SBaseViewTag tag = (SBaseViewTag) view.getTag();
        if (tag != null) {
            tag.setNameTag(id);
        }
    }

    /**
     * Each view gets its own SScrollViewTag with a 500 ms first delay, and the manager registers
     * itself as a lifecycle listener once for each created view.
     */
    @Override
    public ReactHorizontalScrollView createViewInstance(ThemedReactContext reactContext) {
        SHorizontalScrollView view = new SHorizontalScrollView(reactContext);
        view.setHorizontalScrollBarEnabled(false);
        view.setHorizontalFadingEdgeEnabled(false);
        view.setFadingEdgeLength(0);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        SScrollViewTag tag = new SScrollViewTag();
        tag.setScrollDelayTime(LOADING_DELAY);
        view.setTag(tag);
        reactContext.addLifecycleEventListener(this);
        return view;
    }

    @Override
    public void receiveCommand(ReactHorizontalScrollView view, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_BACK_TOP: {
                Assertions.assertNotNull(this);
                Assertions.assertNotNull(view);
                autoBackTop(view);
                return;
            }
            default:
                super.receiveCommand(view, commandId, args);
        }
    }
}
