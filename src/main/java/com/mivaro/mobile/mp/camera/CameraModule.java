package com.mivaro.mobile.mp.camera;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The camera API of a mini-program (createCameraContext): whether the page's camera is open.
 */
public class CameraModule extends SBaseModule {

    public CameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SMPCameraModule";
    }

    @ReactMethod
    public void isCameraReady(Callback callback) {
        callback.invoke(false);
    }
}
