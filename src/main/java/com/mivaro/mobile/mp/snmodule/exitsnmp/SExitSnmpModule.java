package com.mivaro.mobile.mp.snmodule.exitsnmp;

import android.app.Activity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Leaves the mini-program: closes the activity that shows it.
 */
public class SExitSnmpModule extends SBaseModule {

    public SExitSnmpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SExitSnmpModule";
    }

    @ReactMethod
    public void exitSnmp() {
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
