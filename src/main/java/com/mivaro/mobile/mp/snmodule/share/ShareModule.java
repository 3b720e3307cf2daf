package com.mivaro.mobile.mp.snmodule.share;

import android.app.Activity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Sharing from a mini-program, done by the host.
 */
public class ShareModule extends SBaseModule {

    public ShareModule(ReactApplicationContext reactContext, ShareInterface shareInterface) {
        super(reactContext);
        this.shareInterface = shareInterface;
    }

    @Override
    public String getName() {
        return "SShareModule";
    }

    private final ShareInterface shareInterface;

    @ReactMethod
    public void share(String config, Callback success, Callback fail) {
        Activity activity = getCurrentActivity();
        if (shareInterface == null || activity == null) {
            fail.invoke("share:fail");
            return;
        }
        shareInterface.share(activity, config, success, fail);
    }
}
