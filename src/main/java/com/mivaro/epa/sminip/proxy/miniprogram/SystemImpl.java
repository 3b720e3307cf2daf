package com.mivaro.epa.sminip.proxy.miniprogram;

import android.app.Activity;

import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.mp.snmodule.system.AppAddress;
import com.mivaro.mobile.mp.snmodule.system.SystemInterface;

/**
 * The wallet's facts for mini-programs: the engine package id, the host app's version, the city the
 * risk module located, and the device's id.
 */
public class SystemImpl implements SystemInterface {

    @Override
    public String app() {
        // 小程序引擎对应的二方包ID
        return "SMINP";
    }

    @Override
    public String version() {
        return SNFMPProxy.getInstance().getAppVersion();
    }

    @Override
    public AppAddress address() {
        AppAddress address = new AppAddress();
        address.setProvinceName(nonNull(RiskInfoProxy.getProvince()));
        address.setProvinceLesCode("");
        address.setCityName(nonNull(RiskInfoProxy.getCity()));
        address.setCityLesCode(nonNull(RiskInfoProxy.getCityCode()));
        address.setDistrictName("");
        address.setDistrictLesCode("");
        address.setTownName("");
        address.setTownLesCode("");
        return address;
    }

    @Override
    public String deviceId(Activity activity) {
        if (activity == null) {
            return "";
        }
        return nonNull(DeviceInfoUtil.getDeviceId(activity));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
