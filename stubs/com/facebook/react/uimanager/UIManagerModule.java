package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/*
 * Stand-in for React Native's UIManagerModule (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). The module views send their events through.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

    private final EventDispatcher eventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        eventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
