package com.mivaro.mobile.mp.snview.base;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.snview.sevent.SEventContants;

/**
 * A touch event of a mini-program view (tap unless named otherwise), sent to JS with the view id as
 * its target.
 */
public class STapEvent extends Event<STapEvent> {
    private final String eventName;
    private final WritableMap payload;

    public STapEvent(int viewId) {
        this(viewId, SEventContants.EVENT_TAP, null);
    }

    public STapEvent(int viewId, String eventName, WritableMap payload) {
        super(viewId);
        this.eventName = eventName;
        this.payload = payload;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload != null ? payload : Arguments.createMap());
    }
}
