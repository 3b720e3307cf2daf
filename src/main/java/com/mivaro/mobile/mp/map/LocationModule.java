package com.mivaro.mobile.mp.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The device's location for a mini-program (getLocation): the latest fix of the location providers.
 */
public class LocationModule extends SBaseModule {

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SLocationModule";
    }

    @ReactMethod
    public void getLocation(ReadableMap options, Callback success, Callback fail) {
        Context context = getReactApplicationContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail.invoke("getLocation:fail auth deny");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : lm.getProviders(true)) {
                @SuppressLint("MissingPermission") Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            fail.invoke("getLocation:fail location unavailable");
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", best.getLatitude());
        map.putDouble("longitude", best.getLongitude());
        map.putDouble("speed", best.getSpeed());
        map.putDouble("accuracy", best.getAccuracy());
        map.putDouble("altitude", best.getAltitude());
        success.invoke(map);
    }
}
