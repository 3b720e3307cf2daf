/*
 * A React Native horizontal scroll view that reports scrolling to JavaScript. On each scroll
 * change, onScrollChanged checks two windows: whether scrollX lies within 50 px of the upper
 * threshold, or whether the gap at the right edge lies within 50 px of the lower threshold. A
 * match sends an upper or lower event at most once per second. A general scroll event also goes
 * out at most every 10 ms. The manager sets the thresholds from props, and each event kind keeps
 * its own last-sent time.
 */
package com.mivaro.mobile.mp.snview.sscrollview;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactHorizontalScrollView;

import javax.annotation.Nullable;

public class SHorizontalScrollView extends ReactHorizontalScrollView {

    private ReactContext context;
    private int lowerThresholdDistance;
    private int upperThresholdDistance;
    /**
     * Last send times in ms for each event kind; because they start at 0, the first event of each
     * kind goes out at once.
     */
    private long lastEventTimeScroll;
    private long lastEventTimeToupper;
    private long lastEventTimeToLower;

    public SHorizontalScrollView(ReactContext context) {
        super(context);
        this.context = context;
    }

    public SHorizontalScrollView(ReactContext context, @Nullable FpsListener fpsListener) {
        super(context, fpsListener);
        this.context = context;
    }

    /**
     * Sizes are converted from pixels to DIP before sending. Callers store the current time only
     * when the event was sent. So an event only goes out when at least margin ms have passed since
     * the previous event of that kind.
     */
    private void sendEvent(long lastEventTime, String eventType, int margin, int scrollLeft, int scrollTop, int scrollHeight, int scrollWeight, int deltaX, int deltaY) {
        //距上次发送不足 margin 毫秒时不发送
        if (System.currentTimeMillis() - lastEventTime < margin) {
            return;
        }
        // The payload has the shape { detail: { scrollLeft, scrollTop, scrollHeight, scrollWidth,
        // deltaX, deltaY } } and is sent as a direct event to this view's id.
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
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        /**
         * 根据阈值发送到达左端/右端事件，并发送滚动事件给前端
         */
        int bottomOffset = child.getRight() - (this.getWidth() + this.getScrollX());
        // bottomOffset, just above, is the pixel gap between the viewport's right edge and the
        // child's right edge, and it is 0 when the view is scrolled fully right.
        int currentScrollX = this.getScrollX();
        // The upper window is [threshold - 50, floored at 0] to [threshold + 50, capped at the
        // child's right edge]. With threshold 50 that is scrollX 0..100; with 30 it is 0..80. This
        // check comes first, so the lower event is tried only outside this window. The upper event
        // carries zeros for every field.
        if (currentScrollX >= (this.upperThresholdDistance >= 50 ? (upperThresholdDistance - 50) : 0) && currentScrollX <= (upperThresholdDistance + 50 >= child.getRight() ? child.getRight() : upperThresholdDistance + 50)) {
            if (System.currentTimeMillis() - lastEventTimeToupper >= 1000) {
                sendEvent(lastEventTimeToupper, "onbindscrolltoupper", 1000, 0, 0, 0, 0, 0, 0);
                lastEventTimeToupper = System.currentTimeMillis();
            }
        } else if (bottomOffset <= this.lowerThresholdDistance + 50 && bottomOffset >= (this.lowerThresholdDistance - 50 > 0 ? this.lowerThresholdDistance - 50 : 0)) {
            if (System.currentTimeMillis() - lastEventTimeToLower >= 1000) {
                sendEvent(lastEventTimeToLower, "onbindscrolltolower", 1000, 0, 0, 0, 0, 0, 0);
                lastEventTimeToLower = System.currentTimeMillis();
            }
        }
        // Sends child.getBottom and child.getRight as height and width, with the change since the
        // previous position as the deltas.
        if (System.currentTimeMillis() - lastEventTimeScroll >= 10) {
            sendEvent(lastEventTimeScroll, "onbindscroll", 10, getScrollX(), getScrollY(), child.getBottom(), child.getRight(), l - oldl, t - oldt);
            lastEventTimeScroll = System.currentTimeMillis();
        }

    }

    /**
     * The value is compared directly with pixel offsets and is not converted from DIP.
     */
    public void setLowerThresholdDistance(int lowerThresholdDistance) {
        this.lowerThresholdDistance = lowerThresholdDistance;

    }

    public void setUpperThresholdDistance(int upperThresholdDistance) {
        this.upperThresholdDistance = upperThresholdDistance;
    }
}
