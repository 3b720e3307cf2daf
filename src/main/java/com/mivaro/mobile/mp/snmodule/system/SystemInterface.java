package com.mivaro.mobile.mp.snmodule.system;

import android.app.Activity;

/**
 * Host facts that a mini-program may ask for: engine package id and version, the user's address and
 * the device id.
 */
public interface SystemInterface {
    String app();

    String version();

    AppAddress address();

    String deviceId(Activity activity);
}
