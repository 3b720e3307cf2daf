package com.mivaro.mobile.mp.snmodule.sbackground;

import android.app.Activity;
import android.graphics.Color;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The page's background colours and text style (setBackgroundColor, setBackgroundTextStyle).
 */
public class SBackgroundModule extends SBaseModule {

    public SBackgroundModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SBackgroundModule";
    }

    @ReactMethod
    public void setBackgroundColor(ReadableMap options, final Callback success, final Callback fail) {
        final Activity activity = getCurrentActivity();
        if (activity == null || options == null || !options.hasKey("backgroundColor")) {
            fail.invoke("setBackgroundColor:fail");
            return;
        }
        final int color;
        try {
            color = Color.parseColor(options.getString("backgroundColor"));
        } catch (IllegalArgumentException e) {
            fail.invoke("setBackgroundColor:fail invalid color");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().setBackgroundColor(color);
                success.invoke("setBackgroundColor:ok");
            }
        });
    }

    @ReactMethod
    public void setBackgroundTextStyle(ReadableMap options, Callback success, Callback fail) {
        if (options == null || !options.hasKey("textStyle")) {
            fail.invoke("setBackgroundTextStyle:fail");
            return;
        }
        String style = options.getString("textStyle");
        if (!"dark".equals(style) && !"light".equals(style)) {
            fail.invoke("setBackgroundTextStyle:fail invalid textStyle");
            return;
        }
        sendEventToJs("backgroundTextStyle", style);
        success.invoke("setBackgroundTextStyle:ok");
    }
}
