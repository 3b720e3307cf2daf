package com.mivaro.mobile.mp.snmodule.device;

import android.content.Context;
import android.os.Vibrator;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Vibration for a mini-program: long (400 ms) and short (15 ms).
 */
public class VibrateModule extends SBaseModule {

    public VibrateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SVibrateModule";
    }

    @ReactMethod
    public void vibrateLong(Callback success, Callback fail) {
        vibrate(400, success, fail);
    }

    @ReactMethod
    public void vibrateShort(Callback success, Callback fail) {
        vibrate(15, success, fail);
    }

    private void vibrate(long millis, Callback success, Callback fail) {
        Vibrator vibrator = (Vibrator) getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            fail.invoke("vibrator not available");
            return;
        }
        vibrator.vibrate(millis);
        success.invoke("ok");
    }
}
