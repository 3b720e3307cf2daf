package com.mivaro.mobile.mp.snmodule.voice;

import com.facebook.react.bridge.ReactApplicationContext;
import com.mivaro.mobile.mp.snmodule.audio.SAudioContextModule;

/**
 * Plays recorded voice files (playVoice, pauseVoice, stopVoice) under the id JS gives.
 */
public class SVoiceModule extends SAudioContextModule {

    public SVoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SVoiceModule";
    }
}
