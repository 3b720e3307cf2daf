package com.mivaro.mobile.epa.permission.system.iml;

/** Samsung devices: the app's details page of the system settings. */
public class SamsungSystem extends AbstractAndroidSystem {
    @Override
    public String androidOperateSystemName() {
        return "samsung";
    }
}
