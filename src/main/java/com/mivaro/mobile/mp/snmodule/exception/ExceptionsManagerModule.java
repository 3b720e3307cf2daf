package com.mivaro.mobile.mp.snmodule.exception;

import android.app.Activity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.util.SMPLog;

/**
 * Script errors of a mini-program: logged; a fatal one closes the mini-program.
 */
public class ExceptionsManagerModule extends SBaseModule {

    public ExceptionsManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ExceptionsManager";
    }

    @ReactMethod
    public void reportFatalException(String title, ReadableArray details, int exceptionId) {
        SMPLog.e("JS fatal exception: " + title);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void reportSoftException(String title, ReadableArray details, int exceptionId) {
        SMPLog.e("JS soft exception: " + title);
    }

    @ReactMethod
    public void updateExceptionMessage(String title, ReadableArray details, int exceptionId) {
        SMPLog.e("JS exception update: " + title);
    }

    @ReactMethod
    public void dismissRedbox() {
    }
}
