package com.facebook.react.uimanager.events;

import android.os.SystemClock;

/*
 * Stand-in for React Native's Event (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). An event of a view, sent to script by dispatch.
 */
public abstract class Event<T extends Event> {

    private int viewTag;
    private long timestampMs;

    protected Event() {
    }

    protected Event(int viewTag) {
        init(viewTag);
    }

    protected void init(int viewTag) {
        this.viewTag = viewTag;
        this.timestampMs = SystemClock.uptimeMillis();
    }

    public final int getViewTag() {
        return viewTag;
    }

    public final long getTimestampMs() {
        return timestampMs;
    }

    public boolean canCoalesce() {
        return true;
    }

    public short getCoalescingKey() {
        return 0;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
