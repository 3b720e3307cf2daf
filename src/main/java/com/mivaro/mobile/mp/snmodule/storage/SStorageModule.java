package com.mivaro.mobile.mp.snmodule.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.util.Map;

/**
 * Key-value storage of one mini-program for the current user (its own preferences file).
 */
public class SStorageModule extends SBaseModule {

    public SStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SStorageModule";
    }

    private SharedPreferences prefs() {
        return getReactApplicationContext().getSharedPreferences("smp_storage_" + getUserId() + "_" + getAppId(), Context.MODE_PRIVATE);
    }

    @ReactMethod
    public void setStorage(String key, String data, Callback success, Callback fail) {
        if (TextUtils.isEmpty(key)) {
            fail.invoke("setStorage:fail key is empty");
            return;
        }
        prefs().edit().putString(key, data).apply();
        success.invoke("setStorage:ok");
    }

    @ReactMethod
    public void getStorage(String key, Callback success, Callback fail) {
        SharedPreferences prefs = prefs();
        if (key == null || !prefs.contains(key)) {
            fail.invoke("getStorage:fail data not found");
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("data", prefs.getString(key, null));
        success.invoke(map);
    }

    @ReactMethod
    public void removeStorage(String key, Callback success, Callback fail) {
        prefs().edit().remove(key).apply();
        success.invoke("removeStorage:ok");
    }

    @ReactMethod
    public void clearStorage(Callback success, Callback fail) {
        prefs().edit().clear().apply();
        success.invoke("clearStorage:ok");
    }

    @ReactMethod
    public void getStorageInfo(Callback success, Callback fail) {
        Map<String, ?> all = prefs().getAll();
        WritableArray keys = Arguments.createArray();
        int size = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            keys.pushString(entry.getKey());
            size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        WritableMap map = Arguments.createMap();
        map.putArray("keys", keys);
        // Sizes are in KB, as the mini-program API gives them.
        map.putInt("currentSize", (size + 1023) / 1024);
        map.putInt("limitSize", 10240);
        success.invoke(map);
    }
}
