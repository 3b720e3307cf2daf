package com.mivaro.mobile.mp.snmodule.device;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Screen brightness of the current page (0..1) and keeping the screen on.
 */
public class ScreenBrightModule extends SBaseModule {

    public ScreenBrightModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SScreenBrightModule";
    }

    @ReactMethod
    public void setScreenBrightness(final double value, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null || value < 0 || value > 1) {
            fail.invoke("setScreenBrightness:fail");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = (float) value;
                activity.getWindow().setAttributes(lp);
                success.invoke("setScreenBrightness:ok");
            }
        });
    }

    @ReactMethod
    public void getScreenBrightness(Callback success, Callback fail) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            fail.invoke("getScreenBrightness:fail");
            return;
        }
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            // The window follows the system setting (0..255).
            brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        WritableMap map = Arguments.createMap();
        map.putDouble("value", brightness);
        success.invoke(map);
    }

    @ReactMethod
    public void setKeepScreenOn(final boolean keepScreenOn, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            fail.invoke("setKeepScreenOn:fail");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepScreenOn) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                success.invoke("setKeepScreenOn:ok");
            }
        });
    }
}
