package com.mivaro.mobile.mp.snmodule.audio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The audio sources a recording may use.
 */
public class SAvailableAudioSourcesModule extends SBaseModule {

    public SAvailableAudioSourcesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SAvailableAudioSourcesModule";
    }

    @ReactMethod
    public void getAvailableAudioSources(Callback success, Callback fail) {
        WritableArray sources = Arguments.createArray();
        sources.pushString("auto");
        sources.pushString("mic");
        sources.pushString("camcorder");
        sources.pushString("voice_communication");
        sources.pushString("voice_recognition");
        WritableMap map = Arguments.createMap();
        map.putArray("audioSources", sources);
        success.invoke(map);
    }
}
