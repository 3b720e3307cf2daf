package com.mivaro.mobile.mp.snview.sevent;

import com.facebook.react.common.MapBuilder;

/**
 * The touch events every mini-program view can send to JS. Each name is both the event key and its
 * registration name.
 */
public class SEventContants {
    public static final String EVENT_TAP = "tap";
    public static final String EVENT_LONG_PRESS = "longpress";
    public static final String EVENT_LONG_TAP = "longtap";
    public static final String EVENT_TOUCH_START = "touchstart";
    public static final String EVENT_TOUCH_MOVE = "touchmove";
    public static final String EVENT_TOUCH_END = "touchend";
    public static final String EVENT_TOUCH_CANCEL = "touchcancel";

    public static final String[] EVENTS = {EVENT_TAP, EVENT_LONG_PRESS, EVENT_LONG_TAP, EVENT_TOUCH_START,
            EVENT_TOUCH_MOVE, EVENT_TOUCH_END, EVENT_TOUCH_CANCEL};

    /**
     * A fresh builder each call, so callers may add their own entries to what it builds.
     */
    public static MapBuilder.Builder<String, Object> getEventsMapBuilder() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (String event : EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder;
    }
}
