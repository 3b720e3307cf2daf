/*
 * A React Native vertical scroll view that reports scrolling to JavaScript. onScrollChanged runs
 * doSScrollViewBussiness and then the doSPageBussiness hook, which is empty here.
 * doSScrollViewBussiness sends an upper or lower event at most once per second when scrollY, or
 * the gap below the viewport, is within 50 px of its threshold. It also sends onbindscroll at most
 * every 10 ms. When the content is no taller than the view and cannot scroll, dispatchTouchEvent
 * sends a lower event for a finger that moves up more than 50 px. A child gaining focus never
 * makes the view scroll.
 */
package com.mivaro.mobile.mp.snview.sscrollview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactScrollView;
import com.mivaro.mobile.mp.snview.spage.SPage;

import javax.annotation.Nullable;

public class SScrollView extends ReactScrollView {

    private ReactContext context;
    private int lowerThresholdDistance;
    private int upperThresholdDistance;
    private long lastEventTimeScroll;
    private long lastEventTimeToupper;
    private long lastEventTimeToLower;

    /**
     * The touch position at ACTION_DOWN; each move is measured from it, not from the previous
     * move.
     */
    private float lastX;
    private float lastY;


    public SScrollView(ReactContext context) {
        super(context);
        this.context = context;
    }

    public SScrollView(ReactContext context, @Nullable FpsListener fpsListener) {
        super(context, fpsListener);
        this.context = context;
    }

    /**
     * Sends { detail: {...} } with every size converted from pixels to DIP, unless fewer than
     * margin ms have passed since lastEventTime; callers store the new time themselves.
     */
    private void sendEvent(long lastEventTime, String eventType, int margin, int scrollLeft, int scrollTop, int scrollHeight, int scrollWeight, int deltaX, int deltaY) {
        //距上次发送不足 margin 毫秒时不发送
        if (System.currentTimeMillis() - lastEventTime < margin) {
            return;
        }
        WritableMap workend = Arguments.createMap();
        workend.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(scrollLeft));
        workend.putDouble("scrollTop", PixelUtil.toDIPFromPixel(scrollTop));
        workend.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(scrollHeight));
        workend.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(scrollWeight));
        workend.putDouble("deltaX", PixelUtil.toDIPFromPixel(deltaX));
        workend.putDouble("deltaY", PixelUtil.toDIPFromPixel(deltaY));
        WritableMap event = Arguments.createMap();
        event.putMap("detail", workend);
        //返回给前端
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventType, event);

    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        //返回0，子视图获取焦点时不自动滚动
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An SPage instance gets plain touch handling with no drag check.
        if(this instanceof SPage){
            return super.dispatchTouchEvent(ev);
        }
        View child = getChildAt(0);
        // Content taller than the view scrolls normally and reports through onScrollChanged, so
        // the drag check runs only when the child fits.
        if (child == null || child.getHeight() > getHeight()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动偏向
                int offsetX = (int) (ev.getX() - lastX);
                // An upward drag of more than 50 px from the down point sends a lower event; for
                // example, down at y 400 and a move to y 340 gives deltaY -60. The time is stored
                // on every such move, even one that sendEvent skips, so a repeat needs a 1000 ms
                // gap between these moves.
                if (lastY - ev.getY() > 50) {
                    sendEvent(lastEventTimeToLower, "onbindscrolltolower", 1000, getScrollX(), getScrollY(), child.getBottom(), child.getRight(), offsetX, (int) (ev.getY() - lastY));
                    lastEventTimeToLower = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the same windows as the horizontal view, but on scrollY and the gap below the viewport;
     * with upperThreshold 50, scrollY 0..100 sends the upper event. Here both edge events carry
     * the real offsets, sizes and deltas.
     */
    public void doSScrollViewBussiness(int l,int t,int oldl,int oldt){
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        /**
         * 根据阈值发送到达顶部/底部事件，并发送滚动事件给前端
         */
        int bottomOffset = child.getBottom() - (this.getHeight() + this.getScrollY());
        int currentScrollY = this.getScrollY();
        if (currentScrollY >= (this.upperThresholdDistance >= 50 ? (upperThresholdDistance - 50) : 0) && currentScrollY <= (upperThresholdDistance + 50 >= child.getBottom() ? child.getBottom() : upperThresholdDistance + 50)) {
            if (System.currentTimeMillis() - lastEventTimeToupper >= 1000) {
                sendEvent(lastEventTimeToupper, "onbindscrolltoupper", 1000, getScrollX(), getScrollY(), child.getBottom(), child.getRight(), l - oldl, t - oldt);
                lastEventTimeToupper = System.currentTimeMillis();
            }
        } else if (bottomOffset <= this.lowerThresholdDistance + 50 && bottomOffset >= (this.lowerThresholdDistance - 50 > 0 ? this.lowerThresholdDistance - 50 : 0)) {
            if (System.currentTimeMillis() - lastEventTimeToLower >= 1000) {
                sendEvent(lastEventTimeToLower, "onbindscrolltolower", 1000, getScrollX(), getScrollY(), child.getBottom(), child.getRight(), l - oldl, t - oldt);
                lastEventTimeToLower = System.currentTimeMillis();
            }
        }
        if (System.currentTimeMillis() - lastEventTimeScroll >= 10) {
            sendEvent(lastEventTimeScroll, "onbindscroll", 10, getScrollX(), getScrollY(), child.getBottom(), child.getRight(), l - oldl, t - oldt);
            lastEventTimeScroll = System.currentTimeMillis();
        }
    }

    /**
     * Empty in this class; onScrollChanged calls it after the scroll-view logic, so a subclass can
     * override it.
     */
    public void doSPageBussiness(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //SS组件单独的逻辑
        doSScrollViewBussiness(l, t, oldl, oldt);
        //SPage独立的逻辑
        doSPageBussiness(l, t, oldl, oldt);
    }

    public void setLowerThresholdDistance(int lowerThresholdDistance) {
        this.lowerThresholdDistance = lowerThresholdDistance;

    }

    public void setUpperThresholdDistance(int upperThresholdDistance) {
        this.upperThresholdDistance = upperThresholdDistance;
    }
}
