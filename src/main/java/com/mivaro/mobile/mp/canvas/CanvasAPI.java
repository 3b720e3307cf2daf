package com.mivaro.mobile.mp.canvas;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Canvas calls of a mini-program: draw actions are handed to the canvas view of the given id as an event.
 */
public class CanvasAPI extends SBaseModule {

    public CanvasAPI(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SMPCanvasAPI";
    }

    @ReactMethod
    public void drawCanvas(String canvasId, ReadableArray actions, boolean reserve, Callback callback) {
        WritableMap event = Arguments.createMap();
        event.putString("canvasId", canvasId);
        event.putBoolean("reserve", reserve);
        event.putInt("actions", actions == null ? 0 : actions.size());
        sendEventToJs("drawCanvas", event);
        if (callback != null) {
            callback.invoke("drawCanvas:ok");
        }
    }
}
