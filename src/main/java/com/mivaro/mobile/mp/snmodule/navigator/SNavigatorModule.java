package com.mivaro.mobile.mp.snmodule.navigator;

import android.app.Activity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Opens a native page of the host from a mini-program (navigateToNative).
 */
public class SNavigatorModule extends SBaseModule {

    public SNavigatorModule(ReactApplicationContext reactContext, NativeNavigatorInterface navigatorInterface) {
        super(reactContext);
        this.navigatorInterface = navigatorInterface;
    }

    @Override
    public String getName() {
        return "SNavigatorModule";
    }

    private final NativeNavigatorInterface navigatorInterface;

    @ReactMethod
    public void navigateToNative(String url, Callback success, Callback fail) {
        Activity activity = getCurrentActivity();
        if (navigatorInterface == null || activity == null) {
            fail.invoke("navigateToNative:fail");
            return;
        }
        navigatorInterface.navigateTo(activity, url, success, fail);
    }
}
