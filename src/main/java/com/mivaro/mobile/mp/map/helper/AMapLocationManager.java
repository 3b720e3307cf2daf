package com.mivaro.mobile.mp.map.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

/**
 * Locates the device for the map screens: the latest known fix at once when there is one, then
 * updates from the enabled providers until destoryLocation. Each fix goes to the callback as an
 * AMapLocation.
 */
public class AMapLocationManager {

    public interface OnLocationCallBack {
        void onLocationCallBack(AMapLocation location);
    }

    private static final long MIN_TIME_MS = 2000;
    private final Context context;
    private final LocationManager locationManager;
    private OnLocationCallBack callBack;
    private boolean started;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(OnLocationCallBack callBack) {
        this.callBack = callBack;
        if (locationManager == null || !hasPermission()) {
            return;
        }
        started = true;
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
        }
        if (best != null) {
            deliver(best);
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        started = false;
    }

    public void destoryLocation() {
        stopLocation();
        callBack = null;
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(Location location) {
        if (callBack == null || location == null) {
            return;
        }
        AMapLocation aMapLocation = new AMapLocation(location.getProvider());
        aMapLocation.set(location);
        callBack.onLocationCallBack(aMapLocation);
    }
}
