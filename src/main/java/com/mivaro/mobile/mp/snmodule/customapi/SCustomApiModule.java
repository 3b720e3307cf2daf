/*
 * Forwards JavaScript "customAPI" calls to the host-supplied SCustomApiInterface and turns its
 * integer result code back into a callback map. Calls are passed on only when the current activity
 * is a PreLoadReactActivity; in any other case the JavaScript callback is never invoked.
 */
package com.mivaro.mobile.mp.snmodule.customapi;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;

import java.util.HashMap;

public class SCustomApiModule extends ReactContextBaseJavaModule {


    /**
     * Host handler given to the constructor; every customAPI call is delegated to it.
     */
    private SCustomApiInterface customApiInterface;
    private ReactApplicationContext mContext;


    public SCustomApiModule(ReactApplicationContext reactContext, SCustomApiInterface customApiInterface) {
        super(reactContext);
        mContext = reactContext;
        this.customApiInterface = customApiInterface;
    }

    @Override
    public String getName() {
        return "SCustomApiModule";
    }

    @ReactMethod
    public void customAPI(String apiName, ReadableMap data, final Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (activity instanceof PreLoadReactActivity) {
                // The ReadableMap is converted to a plain HashMap so the handler needs no React
                // bridge types.
                HashMap<String, Object> hashMap = data.toHashMap();
                customApiInterface.customApi(activity, apiName, hashMap, new SCustomApiCallback() {
                    @Override
                    public void invoke(int code, Bundle bundle) {
                        // The map starts with every entry of the bundle. Codes 1, 2 and 3 add
                        // result "success", "fail" or "cancel", so code 3 yields result "cancel".
                        // Any other code sends the bundle entries with no result key.
                        WritableMap map = Arguments.makeNativeMap(bundle);
                        switch (code) {
                            case 1:
                                map.putString("result", "success");
                                // On success, switchValue is written again as a string read from
                                // the bundle.
                                if (bundle != null && bundle.containsKey("switchValue"))
                                    map.putString("switchValue", bundle.getString("switchValue"));
                                break;
                            case 2:
                                map.putString("result", "fail");
                                break;
                            case 3:
                                map.putString("result", "cancel");
                                break;
                        }
                        callback.invoke(map);
                    }
                });
            }
        }
    }
}
