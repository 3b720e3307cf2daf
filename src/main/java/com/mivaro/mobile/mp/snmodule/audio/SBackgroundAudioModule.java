package com.mivaro.mobile.mp.snmodule.audio;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Background music of a mini-program (playBackgroundAudio and friends), one player under the id JS gives.
 */
public class SBackgroundAudioModule extends SAudioContextModule {

    public SBackgroundAudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SBackgroundAudioModule";
    }
}
