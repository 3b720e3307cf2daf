package com.mivaro.mobile.mp.snview.sevent;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.snview.base.STapEvent;
import com.mivaro.mobile.mp.snview.sview.SViewTag;

/**
 * Turns a view's touches into the JS events it is bound to (the tag's event list): touchstart,
 * touchmove, touchend, touchcancel, tap, and longpress once the finger stays down past the long-press
 * timeout.
 */
public class SEventClickHelper {

    /**
     * Sends the view's events to JS, but only those its tag lists among the bound names.
     */
    public static class SEventListener {
        private final View view;

        public SEventListener(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public boolean isBound(String eventName) {
            Object tag = view.getTag();
            if (!(tag instanceof SBaseViewTag)) {
                return false;
            }
            ReadableArray events = ((SBaseViewTag) tag).getEventList();
            if (events == null) {
                return false;
            }
            for (int i = 0; i < events.size(); i++) {
                if (eventName.equals(events.getString(i))) {
                    return true;
                }
            }
            return false;
        }

        public void sendEvent(String eventName, MotionEvent motionEvent) {
            if (!isBound(eventName) || !(view.getContext() instanceof ReactContext)) {
                return;
            }
            WritableMap payload = Arguments.createMap();
            if (motionEvent != null) {
                WritableMap detail = Arguments.createMap();
                detail.putDouble("x", PixelUtil.toDIPFromPixel(motionEvent.getX()));
                detail.putDouble("y", PixelUtil.toDIPFromPixel(motionEvent.getY()));
                payload.putMap("detail", detail);
            }
            EventUtil.putCurrentTarget(view, payload);
            UIManagerModule uiManager = ((ReactContext) view.getContext()).getNativeModule(UIManagerModule.class);
            if (uiManager != null) {
                uiManager.getEventDispatcher().dispatchEvent(new STapEvent(view.getId(), eventName, payload));
            }
        }
    }

    /**
     * Runs when the press has lasted the long-press timeout: sends longpress and longtap, and hands
     * the press to the view's own long-click listener (the button's hover state) when its tag has one.
     */
    public static class SViewLongClickRunnable implements Runnable {
        private final View view;
        private boolean fired;

        public SViewLongClickRunnable(View view) {
            this.view = view;
        }

        public boolean hasFired() {
            return fired;
        }

        public void reset() {
            fired = false;
        }

        @Override
        public void run() {
            fired = true;
            SEventListener listener = listenerOf(view);
            if (listener != null) {
                listener.sendEvent(SEventContants.EVENT_LONG_PRESS, null);
                listener.sendEvent(SEventContants.EVENT_LONG_TAP, null);
            }
            Object tag = view.getTag();
            if (tag instanceof SViewTag && ((SViewTag) tag).getListener() != null) {
                ((SViewTag) tag).getListener().onLongClick(view);
            }
        }
    }

    static SEventListener listenerOf(View view) {
        Object tag = view.getTag();
        return tag instanceof SBaseViewTag ? ((SBaseViewTag) tag).getEventListener() : null;
    }

    /**
     * Watches the view's touches: the long press is timed on the given handler and cancelled when the
     * finger lifts or moves beyond the touch slop; a lift before it fires is a tap.
     */
    public static void setLongClick(final Handler handler, final View view) {
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private SViewLongClickRunnable runnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SEventListener listener = listenerOf(v);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        Object tag = v.getTag();
                        runnable = tag instanceof SViewTag && ((SViewTag) tag).getSViewLongClickRunnable() != null
                                ? ((SViewTag) tag).getSViewLongClickRunnable() : new SViewLongClickRunnable(v);
                        runnable.reset();
                        handler.postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                        if (listener != null) {
                            listener.sendEvent(SEventContants.EVENT_TOUCH_START, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (runnable != null && (Math.abs(event.getX() - downX) > touchSlop
                                || Math.abs(event.getY() - downY) > touchSlop)) {
                            handler.removeCallbacks(runnable);
                        }
                        if (listener != null) {
                            listener.sendEvent(SEventContants.EVENT_TOUCH_MOVE, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        boolean longPressed = runnable != null && runnable.hasFired();
                        boolean moved = Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        if (listener != null) {
                            listener.sendEvent(SEventContants.EVENT_TOUCH_END, event);
                            if (!longPressed && !moved) {
                                listener.sendEvent(SEventContants.EVENT_TAP, event);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        if (listener != null) {
                            listener.sendEvent(SEventContants.EVENT_TOUCH_CANCEL, event);
                        }
                        break;
                    default:
                        break;
                }
                // Clickable views (inputs, buttons) keep their own click handling.
                return !v.isClickable();
            }
        });
    }
}
