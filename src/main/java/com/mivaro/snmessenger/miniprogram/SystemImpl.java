/*
 * Answers system queries with fixed values: a constant app id and version, an address whose parts
 * are all empty strings, and the device IMEI read from the shared DeviceInfo instance.
 */
package com.mivaro.snmessenger.miniprogram;

import android.app.Activity;

import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.mobile.mp.snmodule.system.AppAddress;
import com.mivaro.mobile.mp.snmodule.system.SystemInterface;

public class SystemImpl implements SystemInterface {

    @Override
    public String app() {
        // 小程序引擎对应的二方包ID
        return "SMINP";
    }

    @Override
    public String version() {
        // 小程序引擎版本号
        return "1.0";
    }

    @Override
    public AppAddress address() {
        // Every name and code is set to an empty string, so callers get eight empty fields rather
        // than real location data.
        AppAddress address = new AppAddress();
        address.setProvinceName("");
        address.setProvinceLesCode("");
        address.setCityName("");
        address.setCityLesCode("");
        address.setDistrictName("");
        address.setDistrictLesCode("");
        address.setTownName("");
        address.setTownLesCode("");
        return address;
    }

    @Override
    public String deviceId(Activity activity) {
        return DeviceInfo.getInstance().getImei();
    }
}
