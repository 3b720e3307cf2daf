/*
 * A React Native page container built on SScrollView that reports its scrolling to JavaScript.
 * doSPageBussiness receives the new and old scroll offsets and emits onPageScroll at most every 10
 * ms. It also emits onReachBottom once each time the content's bottom edge enters a band set by
 * onReachBottomDistance, at most once a second. Every event goes through sendEvent or an
 * RCTEventEmitter call addressed to this view's id, and setRefreshing sends onPullDownRefresh and
 * onChangeRefreshHeaderOffset. Both constructors read ScrollView's private OverScroller by
 * reflection and cache the Field in statics shared by all instances.
 */
package com.mivaro.mobile.mp.snview.spage;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.FpsListener;
import com.mivaro.mobile.mp.snview.spage.pulltorefresh.RefreshHeadView;
import com.mivaro.mobile.mp.snview.spage.pulltorefresh.RefreshProgressView;
import com.mivaro.mobile.mp.snview.sscrollview.SScrollView;
import com.mivaro.mobile.mp.util.SMPLog;
import com.mivaro.mobile.mp.util.TouchPointUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class SPage extends SScrollView {

    /**
     * Looked up once per process and shared by all SPage instances; it stays null if ScrollView
     * has no field of that name.
     */
    @Nullable
    private static Field sScrollerField;
    /**
     * Set on the first lookup whether or not the lookup succeeds, so a failed lookup is not
     * retried.
     */
    private static boolean sTriedToGetScrollerField = false;

    private RefreshProgressView circularProgressView;
    private RefreshHeadView headView;

    private float dragX;
    private float dragY;
    private float startDragX;
    private float startDragY;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private boolean inPullDownState;
    private boolean isRefreshing;
    private boolean mCanPullRefresh;
    private long initTimeMillis;

    private int mHeaderViewHeight;
    private int mHeaderViewWidth;
    private View mTarget;
    private int mTargetViewHeight;
    private int mTargetViewWidth;

    private boolean mDisableScroll = false;
    /**
     * Pixel distance from the content bottom that places the onReachBottom band; it is 0 until the
     * prop sets it.
     */
    private int onReachBottomDistance = 0;
    /**
     * Armed flag: it is cleared when onReachBottom fires and set again once the scroll leaves the
     * band on either side.
     */
    private boolean needSendRechbottomEvent = true;
    private int defaultRefreshTime = 3000;

    private boolean enablePullDownRefresh;

    @Nullable
    private final OverScroller mScroller;


    /**
     * Times in milliseconds of the last onReachBottom and the last onPageScroll event, used for
     * throttling.
     */
    private long lastEventTimeToLower;
    private long lastEventTimeScroll;

    private List<SScrollView> childScrollviews = new ArrayList<>();

    private ReactContext context;

    public SPage(ReactContext context) {
        super(context);
        this.context = context;
        mScroller = getOverScrollerFromParent();
    }

    public SPage(ReactContext context, @Nullable FpsListener fpsListener) {
        super(context, fpsListener);
        this.context = context;
        mScroller = getOverScrollerFromParent();
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops ScrollView from scrolling on its own to bring a focused or requested
        // child rectangle into view.
        return 0;
    }

    /**
     * Empty and without a super call, so the base class's version does not run for a page.
     */
    @Override
    public void doSScrollViewBussiness(int l, int t, int oldl, int oldt) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling disabled, the page never takes a gesture from its children, so they keep
        // drags that would otherwise start a page scroll.
        if (this.mDisableScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void doSPageBussiness(int l, int t, int oldl, int oldt) {
        super.doSPageBussiness(l, t, oldl, oldt);
        //处理SPage触底逻辑
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        // Pixels of content left below the visible bottom; 0 means the page is scrolled exactly to
        // the end.
        int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));
        // The band is [max(0, distance - 50), distance + 50]. With a distance of 200, a diff from
        // 150 to 250 can fire, and a diff below 150 or above 250 re-arms. With a distance of 50
        // the band is 0 to 100.
        if (diff <= onReachBottomDistance + 50) {
            int send = 0;
            if (onReachBottomDistance - 50 > 0) {
                send = onReachBottomDistance - 50;
            }
            if (diff < send) {
                needSendRechbottomEvent = true;
            } else {
                // Fires once per entry into the band and at most once per second; sendEvent checks
                // the same interval again.
                if (needSendRechbottomEvent && System.currentTimeMillis() - lastEventTimeToLower >= 1000) {
                    needSendRechbottomEvent = false;
                    sendEvent(lastEventTimeToLower, SPageManager.ONREACHBOTTOM, 1000, this.getScrollX(), this.getScrollY(),
                            view.getBottom(), view.getRight(), l - oldl, t - oldt);
                    lastEventTimeToLower = System.currentTimeMillis();
                }
            }
        } else {
            needSendRechbottomEvent = true;
        }
        // onPageScroll goes out for any scroll step at least 10 ms after the last one, whatever
        // the band; scrollHeight and scrollWidth carry the content's bottom and right edges.
        if (System.currentTimeMillis() - lastEventTimeScroll >= 10) {
            sendEvent(lastEventTimeScroll, SPageManager.ONPAGESCROLL, 10, this.getScrollX(), this.getScrollY(),
                    view.getBottom(), view.getRight(), l - oldl, t - oldt);
            lastEventTimeScroll = System.currentTimeMillis();
        }
    }

    /**
     * 获取触点所在的滚动view
     */
    private SScrollView findChildScrollView(View view, Point[] points) {
        // Searches depth-first over the children in order. An SScrollView hit by the points is
        // returned at once, and one that misses is skipped together with its subtree. Any other
        // child is searched recursively, and the result is null if nothing is hit.
        SScrollView sScrollView = null;
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() >= 1) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof SScrollView) {
                    if (TouchPointUtil.isTouchPointInView(child, points)) {
                        sScrollView = (SScrollView) child;
                        return sScrollView;
                    }
                } else {
                    sScrollView = findChildScrollView(child, points);
                    if (sScrollView != null) {
                        return sScrollView;
                    }
                }
            }
        }
        return sScrollView;
    }

    /**
     * 获取 SScrollView
     */
    private void getChildScrollViews(View view) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() >= 1) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof SScrollView) {
                    childScrollviews.add((SScrollView) child);
                }
                getChildScrollViews(child);
            }
        }
    }

    private void measureContentView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        mTarget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        mTarget.layout(0, 0, width, height);
    }

    /**
     * Drops the event if fewer than eventInterval ms have passed since lastEventTime. Otherwise it
     * converts each pixel value to dp and sends the values under detail to this view's React id;
     * for example, 300 px at density 2 becomes 150.
     */
    private void sendEvent(long lastEventTime, String eventName, int eventInterval, int scrollLeft, int scrollTop, int scrollHeight, int scrollWidth, int deltaX, int deltaY) {
        long now = System.currentTimeMillis();
        if (now - lastEventTime < eventInterval) {
            return;
        }

        WritableMap event = Arguments.createMap();
        event.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(scrollLeft));
        event.putDouble("scrollTop", PixelUtil.toDIPFromPixel(scrollTop));
        event.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(scrollHeight));
        event.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(scrollWidth));
        event.putDouble("deltaX", PixelUtil.toDIPFromPixel(deltaX));
        event.putDouble("deltaY", PixelUtil.toDIPFromPixel(deltaY));

        WritableMap data = Arguments.createMap();
        data.putMap("detail", event);
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, data);
    }

    @Nullable
    private OverScroller getOverScrollerFromParent() {
        // The lookup runs only on the first call in the process, and later calls reuse
        // sScrollerField.
        if (!sTriedToGetScrollerField) {
            sTriedToGetScrollerField = true;
            try {
                // mScroller 是滚动处理的具体实现类
                // 通过反射获取 ScrollView 的 mScroller 属性
                sScrollerField = ScrollView.class.getDeclaredField("mScroller");
                sScrollerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.w("ReactNative", "Failed to get mScroller field for ScrollView! " + "This app will exhibit the bounce-back scrolling bug :(");
            }
        }

        // Reads the field from this instance. A value that is not an OverScroller is logged and
        // null is returned, and an access failure is rethrown as an unchecked exception.
        if (sScrollerField != null) {
            try {
                Object scroller = sScrollerField.get(this);
                if (scroller instanceof OverScroller) {
                    return (OverScroller) scroller;
                } else {
                    Log.w("ReactNative", "Failed to cast mScroller field in ScrollView (probably due to OEM changes to AOSP)! "
                            + "This app will exhibit the bounce-back scrolling bug :(");
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Failed to get mScroller from ScrollView!", e);
            }
        }
        return null;
    }

    public OverScroller getScroller() {
        // Reads the field again if the constructor got null; if the field lookup itself failed,
        // this still returns null.
        if (mScroller != null) {
            return mScroller;
        }
        return getOverScrollerFromParent();
    }

    public void setOnReachBottomDistance(int onBottomRechDistance) {
        onReachBottomDistance = onBottomRechDistance;
    }

    public boolean isEnablePullDownRefresh() {
        return enablePullDownRefresh;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.mDisableScroll = disableScroll;
    }

    public void setEnablePullDownRefresh(boolean enablePullDownRefresh) {
        this.enablePullDownRefresh = enablePullDownRefresh;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it does not recognise, such as
     * a malformed hex value.
     */
    public void setSBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    public void sendOnPullDownRefreshMessage() {
        WritableMap data = Arguments.createMap();
        // Carries an empty map, unlike the scroll events, which wrap their values under detail.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPullDownRefresh", data);
    }

    private void handlePullDownRefresh(int top) {
        SMPLog.d("-------------pullDownRefresh------------" + (-mHeaderViewHeight + top));
    }

    public void resetTargetLayout(int top) {
        SMPLog.d("-------------resetTargetLayout------------" + (-mHeaderViewHeight + top));
        // The top argument only affects the log line. topOffset and headerViewHeight both carry
        // -mHeaderViewHeight, and baseScrollviewHeight is in raw pixels, not converted to dp as in
        // sendEvent.
        WritableMap event = Arguments.createMap();
        event.putInt("topOffset", -mHeaderViewHeight);
        event.putInt("headerViewHeight", -mHeaderViewHeight);
        event.putInt("baseScrollviewHeight", this.getHeight());

        WritableMap data = Arguments.createMap();
        data.putMap("detail", event);
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onChangeRefreshHeaderOffset", data);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (mTarget != null && SystemClock.uptimeMillis() - initTimeMillis < 5000) {
                if (inPullDownState) {
                }
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        super.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        // Resets only within 5000 ms of initTimeMillis on the uptime clock, and only while no pull
        // or refresh is in progress, so layout passes during a refresh leave the page as it is.
        if (mTarget != null && SystemClock.uptimeMillis() - initTimeMillis < 5000) {
            if (!inPullDownState && !isRefreshing) {
                SMPLog.d("-------------onLayoutChange----------------------");
                reset();
            }
        }
    }

    private boolean isCanPullRefresh(MotionEvent event) {
        SScrollView childView = findChildScrollView(this, TouchPointUtil.getCurrentPoints(event));
        if (null == childView) {
            return true;
        }
        if (null == childView.getChildAt(0)) {
            return true;
        }

        float translationY = endY - startY;
        float translationX = endX - startX;

        if (Math.abs(translationY) < Math.abs(translationX)) {
            return false;
        }

        if (childView.getScrollY() == 0 && translationY > 0) {//子滚动view到顶了，可以下拉了
            return true;
        } else {
            return false;
        }
    }

    private void initViews() {
    }

    public void setRefreshing(boolean refreshing) {
        initViews();
        this.isRefreshing = refreshing;
        // Turning refresh on tells JS to refresh and then sends the header offset; turning it off
        // sends only the offset. Both offset events carry the same values, since the argument only
        // reaches the log.
        if (isRefreshing) {
            sendOnPullDownRefreshMessage();
            resetTargetLayout(mHeaderViewHeight);
        } else {
            resetTargetLayout(0);
        }
    }

    public void reset() {
        initViews();
        SMPLog.d("-------------mHeaderViewHeight----" + mHeaderViewHeight + "-----mTargetViewHeight----------" + mTargetViewHeight);
    }

    public RefreshProgressView getRefreshProgressView() {
        return circularProgressView;
    }

    public RefreshHeadView getHeadView() {
        return headView;
    }

    public void initHead() {
        SMPLog.d("-------------initHead----------------------");
    }

}
