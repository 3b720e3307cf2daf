/*
 * Opens the phone dialer prefilled with a number sent from JavaScript. ACTION_DIAL shows the
 * number without placing the call.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.util.SMPLog;

public class CallModule extends SBaseModule {
    public CallModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Public field that holds the same context passed to the superclass.
     */
    public ReactApplicationContext reactContext;

    @Override
    public String getName() {
        return "SCallModule";
    }

    /**
     * A missing phoneNumber key reports failure. Any exception while parsing or launching, such as
     * having no current activity, is logged and reported as failure. Success is reported only
     * after startActivity returns.
     */
    @ReactMethod
    public void makePhoneCall(ReadableMap options, Callback successCallback, Callback failCallback) {
        if (options.hasKey("phoneNumber")) {
            try {
                Uri data = Uri.parse("tel:" + options.getString("phoneNumber"));
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                reactContext.getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                SMPLog.e(e.getMessage());
                failCallback.invoke("failed makePhoneCall");
                return;
            }
            successCallback.invoke("success makePhoneCall");
        } else {
            failCallback.invoke("failed no phoneNumber");
        }
    }
}
