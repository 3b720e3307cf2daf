package com.mivaro.mobile.mp.snmodule.pagescroll;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.SMPContext;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Scrolls the current page to a position (pageScrollTo), through the page's scroll view.
 */
public class SPageScrollModule extends SBaseModule {

    public SPageScrollModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SPageScrollModule";
    }

    @ReactMethod
    public void pageScrollTo(ReadableMap options, Callback success, Callback fail) {
        if (options == null || !options.hasKey("scrollTop")) {
            fail.invoke("pageScrollTo:fail scrollTop missing");
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("pageId", SMPContext.getCurrentPageId(getReactApplicationContext()));
        event.putDouble("scrollTop", options.getDouble("scrollTop"));
        event.putInt("duration", options.hasKey("duration") ? options.getInt("duration") : 300);
        sendEventToJs("pageScrollTo", event);
        success.invoke("pageScrollTo:ok");
    }
}
