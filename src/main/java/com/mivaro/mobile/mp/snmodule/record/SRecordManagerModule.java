package com.mivaro.mobile.mp.snmodule.record;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The recorder manager (getRecorderManager): one recording at a time, events onRecordStart/onRecordStop.
 */
public class SRecordManagerModule extends SRecordModule {

    public SRecordManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SRecordManagerModule";
    }
}
