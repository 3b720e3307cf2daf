package com.mivaro.mobile.epa.riskinfomodule.identity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;

/**
 * One location run for the risk data: the first fix with coordinates is stored in LocationInfo (and its
 * city and district when the address is known), the listener (if any) is told, and the client stops.
 */
public class BaiduLocationManager {

    private static BaiduLocationManager instance;

    private Context context;
    private RiskInfoProxy.BaiduLocationListener listener;
    private LocationClient locationClient;

    public static synchronized BaiduLocationManager getInstance() {
        if (instance == null) {
            instance = new BaiduLocationManager();
        }
        return instance;
    }

    public void setListener(RiskInfoProxy.BaiduLocationListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (context == null) {
            notifyFail();
            return;
        }
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onLocation(location);
                }
            });
        }
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    public synchronized void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    private void onLocation(BDLocation location) {
        boolean located = location != null
                && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation);
        stop();
        if (!located) {
            LogUtils.d("BaiduLocationManager", "no location: " + (location == null ? "null" : location.getLocType()));
            notifyFail();
            return;
        }
        LocationInfo info = LocationInfo.getInstance();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        if (!TextUtils.isEmpty(location.getCity())) {
            info.setCity(location.getCity());
        }
        if (!TextUtils.isEmpty(location.getDistrict())) {
            info.setDistrict(location.getDistrict());
        }
        RiskInfoProxy.BaiduLocationListener current = listener;
        if (current != null) {
            current.success(location);
        }
    }

    private void notifyFail() {
        RiskInfoProxy.BaiduLocationListener current = listener;
        if (current != null) {
            current.fail();
        }
    }
}
