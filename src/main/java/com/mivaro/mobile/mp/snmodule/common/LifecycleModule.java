package com.mivaro.mobile.mp.snmodule.common;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Tells JS when the page shows (onShow) and hides (onHide), from the host activity's lifecycle.
 */
public class LifecycleModule extends SBaseModule implements LifecycleEventListener {

    public LifecycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "SLifecycleModule";
    }

    @Override
    public void onHostResume() {
        sendEventToJs("onShow", null);
    }

    @Override
    public void onHostPause() {
        sendEventToJs("onHide", null);
    }

    @Override
    public void onHostDestroy() {
        sendEventToJs("onUnload", null);
    }
}
