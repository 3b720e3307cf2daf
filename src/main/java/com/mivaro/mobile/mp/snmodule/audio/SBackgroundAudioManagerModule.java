package com.mivaro.mobile.mp.snmodule.audio;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The background audio manager (getBackgroundAudioManager): one player that keeps playing while the page is hidden.
 */
public class SBackgroundAudioManagerModule extends SAudioContextModule {

    public SBackgroundAudioManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SBackgroundAudioManagerModule";
    }
}
