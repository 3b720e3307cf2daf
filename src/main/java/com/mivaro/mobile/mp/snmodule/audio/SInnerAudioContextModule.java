package com.mivaro.mobile.mp.snmodule.audio;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Audio players of a page (createInnerAudioContext), each under the id JS gives it.
 */
public class SInnerAudioContextModule extends SAudioContextModule {

    public SInnerAudioContextModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SInnerAudioContextModule";
    }
}
