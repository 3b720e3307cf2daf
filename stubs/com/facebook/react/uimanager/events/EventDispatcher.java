package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

/*
 * Stand-in for React Native's EventDispatcher (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Hands events to script's event emitter.
 */
public class EventDispatcher {

    private final ReactContext reactContext;

    public EventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
    }
}
