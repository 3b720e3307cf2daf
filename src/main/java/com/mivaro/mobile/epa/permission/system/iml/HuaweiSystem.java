package com.mivaro.mobile.epa.permission.system.iml;

/** Huawei devices: the app's details page of the system settings. */
public class HuaweiSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "huawei";
    }
}
