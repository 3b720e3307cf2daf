package com.mivaro.mobile.mp.snmodule.system;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.util.Locale;

/**
 * System facts for a mini-program (getSystemInfo): device, screen, host engine and the user's address.
 */
public class SystemModule extends SBaseModule {

    public SystemModule(ReactApplicationContext reactContext, SystemInterface systemInterface) {
        super(reactContext);
        this.systemInterface = systemInterface;
    }

    @Override
    public String getName() {
        return "SSystemModule";
    }

    private final SystemInterface systemInterface;

    @ReactMethod
    public void getSystemInfo(Callback success, Callback fail) {
        DisplayMetrics dm = getReactApplicationContext().getResources().getDisplayMetrics();
        WritableMap map = Arguments.createMap();
        map.putString("brand", Build.BRAND);
        map.putString("model", Build.MODEL);
        map.putDouble("pixelRatio", dm.density);
        map.putDouble("screenWidth", dm.widthPixels / dm.density);
        map.putDouble("screenHeight", dm.heightPixels / dm.density);
        map.putString("language", Locale.getDefault().toString());
        map.putString("system", "Android " + Build.VERSION.RELEASE);
        map.putString("platform", "android");
        if (systemInterface != null) {
            map.putString("app", systemInterface.app());
            map.putString("version", systemInterface.version());
            AppAddress address = systemInterface.address();
            if (address != null) {
                WritableMap addr = Arguments.createMap();
                addr.putString("provinceName", address.getProvinceName());
                addr.putString("provinceLesCode", address.getProvinceLesCode());
                addr.putString("cityName", address.getCityName());
                addr.putString("cityLesCode", address.getCityLesCode());
                addr.putString("districtName", address.getDistrictName());
                addr.putString("districtLesCode", address.getDistrictLesCode());
                addr.putString("townName", address.getTownName());
                addr.putString("townLesCode", address.getTownLesCode());
                map.putMap("address", addr);
            }
            Activity activity = getCurrentActivity();
            if (activity != null) {
                map.putString("deviceId", systemInterface.deviceId(activity));
            }
        }
        success.invoke(map);
    }
}
