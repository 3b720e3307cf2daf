package com.mivaro.mobile.mp.snmodule.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The Wi-Fi the device is connected to (SSID, BSSID, signal).
 */
public class WifiModule extends SBaseModule {

    public WifiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SWifiModule";
    }

    @ReactMethod
    public void getConnectedWifi(Callback success, Callback fail) {
        WifiManager wifiManager = (WifiManager) getReactApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            fail.invoke("getConnectedWifi:fail no wifi connected");
            return;
        }
        WritableMap wifi = Arguments.createMap();
        String ssid = info.getSSID();
        if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        wifi.putString("SSID", ssid);
        wifi.putString("BSSID", info.getBSSID());
        wifi.putInt("signalStrength", WifiManager.calculateSignalLevel(info.getRssi(), 100));
        WritableMap map = Arguments.createMap();
        map.putMap("wifi", wifi);
        success.invoke(map);
    }
}
