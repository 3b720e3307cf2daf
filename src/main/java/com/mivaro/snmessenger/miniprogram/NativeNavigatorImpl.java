/*
 * Handles navigateTo requests by writing one info log line with a fixed tag and message, then
 * returning without calling back.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.mivaro.mobile.mp.snmodule.navigator.NativeNavigatorInterface;
import com.mivaro.mobile.mp.util.SMPLog;

public class NativeNavigatorImpl implements NativeNavigatorInterface {

    @Override
    public void navigateTo(Activity activity, String url, Callback successCallback, Callback failureCallback) {
        SMPLog.i("NativeNavigatorImpl", "url");
    }
}
